package kotlin.f0;

import java.io.IOException;
import java.util.List;

/**
 * Each method forwards to one static in q, s, p, o, h_2 or i_2 with the arguments in the same
 * order. Nothing is checked or converted here.
 */
public final class g_2 extends s {
  /**
   * As with every method here that takes mask and obj, both are passed on untouched. Only the
   * callee interprets the mask bits.
   */
  public static String A0(String text,
      char c, String missingDelimiterValue, int mask, Object obj) {
    return q.A0(text, c, missingDelimiterValue, mask, obj);
  }

  public static String B0(String text,
      String replacement, String missingValue, int mask, Object obj) {
    return q.B0(text, replacement, missingValue, mask, obj);
  }

  public static CharSequence C0(CharSequence text) {
    return q.C0(text);
  }

  public static boolean D(CharSequence text, char c, boolean ignoreCase,
      int mask, Object obj) {
    return q.D(text, c, ignoreCase, mask, obj);
  }

  public static String D0(String text, char... chars) {
    return q.D0(text, chars);
  }

  public static boolean E(CharSequence text, CharSequence other, boolean ignoreCase,
      int mask, Object obj) {
    return q.E(text, other, ignoreCase, mask, obj);
  }

  /**
   * E0, F0 and G0 go to s, the superclass, rather than to q.
   */
  public static String E0(String text, int n) {
    return s.E0(text, n);
  }

  /**
   * The result is boxed, so a null from s.F0 reaches the caller as is.
   */
  public static Character F0(CharSequence text, int index) {
    return s.F0(text, index);
  }

  public static String G0(String text, int n) {
    return s.G0(text, n);
  }

  public static kotlin.c0.c I(CharSequence text) {
    return q.I(text);
  }

  public static int O(CharSequence text, char c, int startIndex, boolean ignoreCase,
      int mask, Object obj) {
    return q.O(text, c, startIndex, ignoreCase, mask, obj);
  }

  public static int P(CharSequence text, String string, int startIndex, boolean ignoreCase,
      int mask, Object obj) {
    return q.P(text, string, startIndex, ignoreCase, mask, obj);
  }

  public static int T(CharSequence text, char c, int startIndex, boolean ignoreCase,
      int mask, Object obj) {
    return q.T(text, c, startIndex, ignoreCase, mask, obj);
  }

  public static int U(CharSequence text, String string, int startIndex, boolean ignoreCase,
      int mask, Object obj) {
    return q.U(text, string, startIndex, ignoreCase, mask, obj);
  }

  public static String Z(String text, int length, char padChar) {
    return q.Z(text, length, padChar);
  }

  /**
   * Declares IOException because Appendable can throw it. Nothing here catches it, so it reaches
   * the caller directly.
   */
  public static <T> void a(Appendable appendable, T element, kotlin.y.c.l_2<? super T, ? extends CharSequence> transform) throws IOException {
    h_2.a(appendable, element, transform);
  }

  public static String e(String text, String string,
      int mask, Object obj) {
    return i_2.e(text, string, mask, obj);
  }

  /**
   * The result is boxed. Whatever o.f returns, including null, reaches the caller, and unboxing a
   * null there throws NullPointerException.
   */
  public static Integer f(String text) {
    return o.f(text);
  }

  public static String f0(String text, CharSequence prefix) {
    return q.f0(text, prefix);
  }

  public static String g0(String text, CharSequence suffix) {
    return q.g0(text, suffix);
  }

  /**
   * The boxed Long result behaves the same way as f.
   */
  public static Long h(String text) {
    return o.h(text);
  }

  public static CharSequence h0(CharSequence text,
      int startIndex, int endIndex, CharSequence replacement) {
    return q.h0(text, startIndex, endIndex, replacement);
  }

  public static boolean k(String text, String prefix, boolean ignoreCase,
      int mask, Object obj) {
    return p.k(text, prefix, ignoreCase, mask, obj);
  }

  public static boolean l(String text, String prefix, boolean ignoreCase) {
    return p.l(text, prefix, ignoreCase);
  }

  public static List l0(CharSequence text, char[] delimiters, boolean ignoreCase,
      int limit, int mask, Object obj) {
    return q.l0(text, delimiters, ignoreCase, limit, mask, obj);
  }

  public static boolean m(CharSequence text) {
    return p.m(text);
  }

  public static List m0(CharSequence text, String[] delimiters, boolean ignoreCase,
      int limit, int mask, Object obj) {
    return q.m0(text, delimiters, ignoreCase, limit, mask, obj);
  }

  public static boolean o(String text, int thisOffset, String other,
      int otherOffset, int length, boolean ignoreCase, int mask, Object obj) {
    return p.o(text, thisOffset, other, otherOffset, length, ignoreCase, mask, obj);
  }

  /**
   * Inside this method, p still resolves to the class p because no variable of that name is in
   * scope, so the call does not recurse.
   */
  public static String p(CharSequence text, int n) {
    return p.p(text, n);
  }

  public static String s(String text, char oldChar, char newChar, boolean ignoreCase,
      int mask, Object obj) {
    return p.s(text, oldChar, newChar, ignoreCase, mask, obj);
  }

  public static String t(String text, String oldValue, String newValue, boolean ignoreCase,
      int mask, Object obj) {
    return p.t(text, oldValue, newValue, ignoreCase, mask, obj);
  }

  public static String v(String text, String oldValue, String newValue, boolean ignoreCase,
      int mask, Object obj) {
    return p.v(text, oldValue, newValue, ignoreCase, mask, obj);
  }

  public static String v0(String text, String replacement,
      String missingDelimiterValue, int mask, Object obj) {
    return q.v0(text, replacement, missingDelimiterValue, mask, obj);
  }

  /**
   * Unlike y, this takes no mask, so every argument must be supplied.
   */
  public static boolean w(String text, String other, int otherOffset, boolean ignoreCase) {
    return p.w(text, other, otherOffset, ignoreCase);
  }

  public static boolean x(String text, String suffix, boolean ignoreCase) {
    return p.x(text, suffix, ignoreCase);
  }

  public static String x0(String text,
      char c, String missingValue, int mask, Object obj) {
    return q.x0(text, c, missingValue, mask, obj);
  }

  public static boolean y(String text, String other, int startIndex,
      boolean ignoreCase, int mask, Object obj) {
    return p.y(text, other, startIndex, ignoreCase, mask, obj);
  }

  public static boolean z(String text, String suffix, boolean ignoreCase,
      int mask, Object obj) {
    return p.z(text, suffix, ignoreCase, mask, obj);
  }
}
