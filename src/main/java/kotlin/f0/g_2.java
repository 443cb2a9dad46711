/*
 * Provides short-named static entry points to Kotlin string functions: cutting text around a
 * delimiter, trimming, searching, splitting, replacing, testing a prefix or suffix, padding,
 * repeating and parsing numbers. Where a method takes mask and obj, the parameters whose bits are
 * set in mask fall back to their defaults before the call, so a caller that passes 0 supplies
 * every value itself.
 */
package kotlin.f0;

import java.io.IOException;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * Each method forwards to one function of the Kotlin standard library's StringsKt with the
 * arguments in the same order. Nothing is checked or converted here.
 */
public final class g_2 {
  /**
   * In every method here that takes mask and obj, a bit set in mask gives that parameter
   * (counting from the one after the receiver, bit 1 first) its default; obj is unused.
   */
  public static String A0(String text,
      char c, String missingDelimiterValue, int mask, Object obj) {
    // If c does not occur, the third argument is returned, so bit 2 gives back the whole text:
    // A0("abc", '/', x, 2, null) gives "abc", while A0("a/b", '/', x, 0, null) gives "a".
    return StringsKt.substringBefore(text, c, (mask & 2) != 0 ? text : missingDelimiterValue);
  }

  public static String B0(String text,
      String replacement, String missingValue, int mask, Object obj) {
    // The text is cut at the last occurrence of the delimiter passed as replacement: B0("a.b.c",
    // ".", x, 0, null) gives "a.b".
    return StringsKt.substringBeforeLast(text, replacement, (mask & 2) != 0 ? text : missingValue);
  }

  /**
   * Whitespace is removed from both ends only; whitespace inside the text stays.
   */
  public static CharSequence C0(CharSequence text) {
    return StringsKt.trim(text);
  }

  public static boolean D(CharSequence text, char c, boolean ignoreCase,
      int mask, Object obj) {
    // Bit 2 makes the test case-sensitive, so D("Abc", 'a', true, 2, null) is false.
    return StringsKt.contains(text, c, (mask & 2) != 0 ? false : ignoreCase);
  }

  public static String D0(String text, char... chars) {
    // Only the listed chars are removed, and only from the ends: D0("--a-b--", '-') gives "a-b".
    return StringsKt.trim(text, chars);
  }

  public static boolean E(CharSequence text, CharSequence other, boolean ignoreCase,
      int mask, Object obj) {
    return StringsKt.contains(text, other, (mask & 2) != 0 ? false : ignoreCase);
  }

  /**
   * E0, F0 and G0 are the character-sequence operations drop, getOrNull and take.
   */
  public static String E0(String text, int n) {
    // For example, E0("hello", 2) gives "llo" and G0("hello", 2) gives "he"; an n past the end
    // gives the empty text or the whole text, and a negative n throws IllegalArgumentException.
    return StringsKt.drop(text, n);
  }

  /**
   * The result is boxed, so a null from getOrNull reaches the caller as is.
   */
  public static Character F0(CharSequence text, int index) {
    // For example, F0("ab", 5) gives null instead of throwing.
    return StringsKt.getOrNull(text, index);
  }

  public static String G0(String text, int n) {
    return StringsKt.take(text, n);
  }

  /**
   * The range runs from 0 up to but not including the length, so empty text gives an empty range.
   */
  public static IntRange I(CharSequence text) {
    return StringsKt.getIndices(text);
  }

  public static int O(CharSequence text, char c, int startIndex, boolean ignoreCase,
      int mask, Object obj) {
    // Bit 2 sets startIndex to 0 and bit 4 sets ignoreCase to false; when nothing is found the
    // result is -1.
    return StringsKt.indexOf(text, c, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
  }

  public static int P(CharSequence text, String string, int startIndex, boolean ignoreCase,
      int mask, Object obj) {
    return StringsKt.indexOf(text, string, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
  }

  public static int T(CharSequence text, char c, int startIndex, boolean ignoreCase,
      int mask, Object obj) {
    // With bit 2 the search starts from the last index and runs backwards over the whole text:
    // T("a.b.c", '.', 0, false, 2, null) gives 3.
    return StringsKt.lastIndexOf(text, c, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : startIndex, (mask & 4) != 0 ? false : ignoreCase);
  }

  public static int U(CharSequence text, String string, int startIndex, boolean ignoreCase,
      int mask, Object obj) {
    return StringsKt.lastIndexOf(text, string, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : startIndex, (mask & 4) != 0 ? false : ignoreCase);
  }

  public static String Z(String text, int length, char padChar) {
    // Z("7", 3, '0') gives "007"; text that is already that long comes back unchanged, and a
    // negative length throws IllegalArgumentException.
    return StringsKt.padStart(text, length, padChar);
  }

  public static <T> void a(Appendable appendable, T element, Function1<? super T, ? extends CharSequence> transform) throws IOException {
    StringsKt.appendElement(appendable, element, transform);
  }

  public static String e(String text, String string,
      int mask, Object obj) {
    // With bit 1 the margin prefix is "|": each line loses its leading blanks up to and including
    // that prefix, and a blank first or last line is dropped.
    return StringsKt.trimMargin(text, (mask & 1) != 0 ? "|" : string);
  }

  /**
   * The result is boxed. Whatever toIntOrNull returns, including null, reaches the caller, and
   * unboxing a null there throws NullPointerException.
   */
  public static Integer f(String text) {
    return StringsKt.toIntOrNull(text);
  }

  public static String f0(String text, CharSequence prefix) {
    // Text that does not start with prefix comes back unchanged: f0("v1.2", "v") gives "1.2" and
    // f0("1.2", "v") gives "1.2".
    return StringsKt.removePrefix(text, prefix);
  }

  public static String g0(String text, CharSequence suffix) {
    return StringsKt.removeSuffix(text, suffix);
  }

  public static Long h(String text) {
    // As with f, the result is null for text that is not a valid number, including a value beyond
    // the long range.
    return StringsKt.toLongOrNull(text);
  }

  public static CharSequence h0(CharSequence text,
      int startIndex, int endIndex, CharSequence replacement) {
    // The chars from startIndex up to but not including endIndex are replaced: h0("abcd", 1, 3,
    // "X") gives "aXd"; an endIndex below startIndex throws IndexOutOfBoundsException.
    return StringsKt.replaceRange(text, startIndex, endIndex, replacement);
  }

  public static boolean k(String text, String prefix, boolean ignoreCase,
      int mask, Object obj) {
    // k and l call the same startsWith; only k can fall back to a case-sensitive test through bit
    // 2, while l always takes the caller's flag.
    return StringsKt.startsWith(text, prefix, (mask & 2) != 0 ? false : ignoreCase);
  }

  public static boolean l(String text, String prefix, boolean ignoreCase) {
    return StringsKt.startsWith(text, prefix, ignoreCase);
  }

  public static List l0(CharSequence text, char[] delimiters, boolean ignoreCase,
      int limit, int mask, Object obj) {
    // Bit 4 sets limit to 0, which means no limit, and empty pieces are kept: splitting "a,b,,c"
    // on ',' gives a, b, an empty string and c.
    return StringsKt.split(text, delimiters, (mask & 2) != 0 ? false : ignoreCase, (mask & 4) != 0 ? 0 : limit);
  }

  public static boolean m(CharSequence text) {
    return StringsKt.isBlank(text);
  }

  public static List m0(CharSequence text, String[] delimiters, boolean ignoreCase,
      int limit, int mask, Object obj) {
    return StringsKt.split(text, delimiters, (mask & 2) != 0 ? false : ignoreCase, (mask & 4) != 0 ? 0 : limit);
  }

  public static boolean o(String text, int thisOffset, String other,
      int otherOffset, int length, boolean ignoreCase, int mask, Object obj) {
    // ignoreCase is the fifth parameter after text, so bit 16 is the only mask bit this method
    // reads; the other arguments are always used as given.
    return StringsKt.regionMatches(text, thisOffset, other, otherOffset, length, (mask & 16) != 0 ? false : ignoreCase);
  }

  /**
   * repeat: the text n times over.
   */
  public static String p(CharSequence text, int n) {
    // p("ab", 3) gives "ababab"; an n of 0 gives empty text, and a negative n throws
    // IllegalArgumentException.
    return StringsKt.repeat(text, n);
  }

  public static String s(String text, char oldChar, char newChar, boolean ignoreCase,
      int mask, Object obj) {
    // Here ignoreCase is bit 4, because oldChar and newChar take bits 1 and 2.
    return StringsKt.replace(text, oldChar, newChar, (mask & 4) != 0 ? false : ignoreCase);
  }

  public static String t(String text, String oldValue, String newValue, boolean ignoreCase,
      int mask, Object obj) {
    return StringsKt.replace(text, oldValue, newValue, (mask & 4) != 0 ? false : ignoreCase);
  }

  public static String v(String text, String oldValue, String newValue, boolean ignoreCase,
      int mask, Object obj) {
    // Only the first match is replaced: v("a-a", "a", "b", false, 0, null) gives "b-a".
    return StringsKt.replaceFirst(text, oldValue, newValue, (mask & 4) != 0 ? false : ignoreCase);
  }

  public static String v0(String text, String replacement,
      String missingDelimiterValue, int mask, Object obj) {
    // The result is what follows the first delimiter: v0("key=val=x", "=", x, 0, null) gives
    // "val=x".
    return StringsKt.substringAfter(text, replacement, (mask & 2) != 0 ? text : missingDelimiterValue);
  }

  public static boolean w(String text, String other, int otherOffset, boolean ignoreCase) {
    // The test looks for other at otherOffset inside text: w("abc", "bc", 1, false) is true.
    return StringsKt.startsWith(text, other, otherOffset, ignoreCase);
  }

  public static boolean x(String text, String suffix, boolean ignoreCase) {
    return StringsKt.endsWith(text, suffix, ignoreCase);
  }

  public static String x0(String text,
      char c, String missingValue, int mask, Object obj) {
    // The result is what follows the last c: x0("a/b/c", '/', x, 0, null) gives "c".
    return StringsKt.substringAfterLast(text, c, (mask & 2) != 0 ? text : missingValue);
  }

  public static boolean y(String text, String other, int startIndex,
      boolean ignoreCase, int mask, Object obj) {
    // Bit 2 starts the match at index 0, and bit 4 makes it case-sensitive.
    return StringsKt.startsWith(text, other, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
  }

  public static boolean z(String text, String suffix, boolean ignoreCase,
      int mask, Object obj) {
    // z and x call the same endsWith; only z can fall back to a case-sensitive test through bit 2.
    return StringsKt.endsWith(text, suffix, (mask & 2) != 0 ? false : ignoreCase);
  }
}
