package kotlin.e0;

import java.util.Iterator;
import java.util.List;

/**
 * Every method passes its arguments straight through. a and b go to j_2, and the rest go to l_2,
 * the superclass.
 */
public final class g_2 extends l_2 {
  public static <T> f_2<T> a(Iterator<? extends T> iterator) {
    return j_2.a(iterator);
  }

  public static <T> f_2<T> b(f_2<? extends T> sequence) {
    return j_2.b(sequence);
  }

  public static <T> Iterable<T> d(f_2<? extends T> sequence) {
    return l_2.d(sequence);
  }

  public static <T> int e(f_2<? extends T> sequence) {
    return l_2.e(sequence);
  }

  public static <T> f_2<T> f(f_2<? extends T> sequence, int n) {
    return l_2.f(sequence, n);
  }

  public static <T> f_2<T> g(f_2<? extends T> sequence,
      kotlin.y.c.l_2<? super T, Boolean> predicate) {
    return l_2.g(sequence, predicate);
  }

  public static <T> T h(f_2<? extends T> sequence) {
    return l_2.h(sequence);
  }

  /**
   * The optional arguments, mask and obj all pass on untouched. The bits set in mask are
   * interpreted only by l_2.k.
   */
  public static String k(f_2 sequence, CharSequence separator,
      CharSequence prefix, CharSequence postfix, int limit, CharSequence charSequence,
      kotlin.y.c.l_2 transform, int mask, Object obj) {
    return l_2.k(sequence, separator, prefix, postfix, limit, charSequence, transform, mask, obj);
  }

  public static <T> T l(f_2<? extends T> sequence) {
    return l_2.l(sequence);
  }

  public static <T, R> f_2<R> m(f_2<? extends T> sequence,
      kotlin.y.c.l_2<? super T, ? extends R> transform) {
    return l_2.m(sequence, transform);
  }

  public static <T> f_2<T> n(f_2<? extends T> sequence, int n) {
    return l_2.n(sequence, n);
  }

  public static <T> List<T> p(f_2<? extends T> sequence) {
    return l_2.p(sequence);
  }
}
