/*
 * Gives short-named static access to lazy sequence operations: wrapping an iterator, limiting a
 * sequence to one pass, viewing it as an Iterable, counting, dropping, filtering, getting the
 * first or last element, mapping, taking, joining into a string and collecting into a list.
 */
package kotlin.e0;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Every method passes its arguments straight through to the Kotlin standard library's
 * SequencesKt; k fills in the defaults that mask marks.
 */
public final class g_2 {
  /**
   * The sequence wraps the given iterator, which is used up as it is read, so the result can be
   * iterated only once.
   */
  public static <T> Sequence<T> a(Iterator<? extends T> iterator) {
    return SequencesKt.asSequence(iterator);
  }

  public static <T> Sequence<T> b(Sequence<? extends T> sequence) {
    return SequencesKt.constrainOnce(sequence);
  }

  public static <T> Iterable<T> d(Sequence<? extends T> sequence) {
    return SequencesKt.asIterable(sequence);
  }

  /**
   * count walks the whole sequence, so on an endless sequence it never returns.
   */
  public static <T> int e(Sequence<? extends T> sequence) {
    return SequencesKt.count(sequence);
  }

  /**
   * drop and take (n below) are lazy, and a negative n makes them throw IllegalArgumentException.
   */
  public static <T> Sequence<T> f(Sequence<? extends T> sequence, int n) {
    return SequencesKt.drop(sequence, n);
  }

  public static <T> Sequence<T> g(Sequence<? extends T> sequence,
      Function1<? super T, Boolean> predicate) {
    return SequencesKt.filter(sequence, predicate);
  }

  /**
   * first and last throw NoSuchElementException on an empty sequence; last also has to walk to the
   * end.
   */
  public static <T> T h(Sequence<? extends T> sequence) {
    return SequencesKt.first(sequence);
  }

  /**
   * joinToString with defaults: each bit set in mask (1 separator, 2 prefix, 4 postfix, 8 limit,
   * 16 truncated, 32 transform) takes that argument's default; obj is unused.
   */
  public static String k(Sequence sequence, CharSequence separator,
      CharSequence prefix, CharSequence postfix, int limit, CharSequence charSequence,
      Function1 transform, int mask, Object obj) {
    // For example, mask 62 sets every bit except 1 and so keeps only the caller's separator: the
    // sequence 1, 2, 3 with separator "-" gives "1-2-3".
    return SequencesKt.joinToString(sequence, (mask & 1) != 0 ? ", " : separator,
        (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix, (mask & 8) != 0 ? -1 : limit,
        (mask & 16) != 0 ? "..." : charSequence, (mask & 32) != 0 ? null : transform);
  }

  public static <T> T l(Sequence<? extends T> sequence) {
    return SequencesKt.last(sequence);
  }

  public static <T, R> Sequence<R> m(Sequence<? extends T> sequence,
      Function1<? super T, ? extends R> transform) {
    return SequencesKt.map(sequence, transform);
  }

  /**
   * Nothing is read until the result is iterated, and then at most n elements are pulled from the
   * source.
   */
  public static <T> Sequence<T> n(Sequence<? extends T> sequence, int n) {
    return SequencesKt.take(sequence, n);
  }

  public static <T> List<T> p(Sequence<? extends T> sequence) {
    return SequencesKt.toList(sequence);
  }
}
