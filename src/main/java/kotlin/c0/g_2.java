/*
 * Exposes range helpers as short-named static methods. They clamp a value to a lower bound, an
 * upper bound or both, and they build descending, stepped and half-open ranges of int or long.
 */
package kotlin.c0;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;

/**
 * Every method forwards its arguments unchanged to the Kotlin standard library's RangesKt. What
 * happens on reversed or out-of-range arguments is decided there.
 */
public final class g_2 {
  /**
   * b, c and d return value when it is at least minimumValue, and minimumValue otherwise; for
   * example, c(3, 5) gives 5 and c(8, 5) gives 8.
   */
  public static float b(float value, float minimumValue) {
    return RangesKt.coerceAtLeast(value, minimumValue);
  }

  public static int c(int value, int minimumValue) {
    return RangesKt.coerceAtLeast(value, minimumValue);
  }

  public static long d(long value, long minimumValue) {
    return RangesKt.coerceAtLeast(value, minimumValue);
  }

  /**
   * e, f and g cap a value from above: f(9, 4) gives 4 and f(2, 4) gives 2.
   */
  public static float e(float value, float maximumValue) {
    return RangesKt.coerceAtMost(value, maximumValue);
  }

  public static int f(int value, int maximumValue) {
    return RangesKt.coerceAtMost(value, maximumValue);
  }

  public static long g(long value, long maximumValue) {
    return RangesKt.coerceAtMost(value, maximumValue);
  }

  /**
   * h and i keep value between the two bounds: i(12, 0, 10) gives 10, i(-1, 0, 10) gives 0, and
   * i(7, 0, 10) gives 7.
   */
  public static float h(float value, float minimumValue,
      float maximumValue) {
    return RangesKt.coerceIn(value, minimumValue, maximumValue);
  }

  public static int i(int value, int minimumValue, int maximumValue) {
    return RangesKt.coerceIn(value, minimumValue, maximumValue);
  }

  /**
   * downTo includes both ends and counts down: j(5, 2) covers 5, 4, 3 and 2.
   */
  public static IntProgression j(int value, int that) {
    return RangesKt.downTo(value, that);
  }

  /**
   * step keeps the direction of the progression: k(j(5, 0), 2) covers 5, 3 and 1.
   */
  public static IntProgression k(IntProgression progression, int step) {
    return RangesKt.step(progression, step);
  }

  /**
   * until leaves out its end: l(0, 3) covers 0, 1 and 2, and l(3, 3) is empty.
   */
  public static IntRange l(int value, int that) {
    return RangesKt.until(value, that);
  }

  public static LongRange m(long value, long that) {
    return RangesKt.until(value, that);
  }
}
