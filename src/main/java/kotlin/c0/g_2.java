package kotlin.c0;

/**
 * Every method forwards its arguments unchanged to the same-named static in i_2. What happens on
 * reversed or out-of-range arguments is decided there.
 */
public final class g_2 extends i_2 {
  public static float b(float value, float minimumValue) {
    return i_2.b(value, minimumValue);
  }

  public static int c(int value, int minimumValue) {
    return i_2.c(value, minimumValue);
  }

  public static long d(long value, long minimumValue) {
    return i_2.d(value, minimumValue);
  }

  public static float e(float value, float maximumValue) {
    return i_2.e(value, maximumValue);
  }

  public static int f(int value, int maximumValue) {
    return i_2.f(value, maximumValue);
  }

  public static long g(long value, long maximumValue) {
    return i_2.g(value, maximumValue);
  }

  public static float h(float value, float minimumValue,
      float maximumValue) {
    return i_2.h(value, minimumValue, maximumValue);
  }

  public static int i(int value, int minimumValue, int maximumValue) {
    return i_2.i(value, minimumValue, maximumValue);
  }

  public static a j(int value, int that) {
    return i_2.j(value, that);
  }

  /**
   * Takes the value returned by j and hands it on as is.
   */
  public static a k(a progression, int step) {
    return i_2.k(progression, step);
  }

  public static c l(int value, int that) {
    return i_2.l(value, that);
  }

  public static f_2 m(long value, long that) {
    return i_2.m(value, that);
  }
}
