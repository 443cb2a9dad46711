// Stand-in for the ad SDK's dimen resource-id holder that the bundled R class reads: the SDK and its
// resources are not to be had, so every id is 0 (no resource).
package f.d;

public final class DimenRes {
    public static int a;
    public static int b;
    public static int c;
    public static int d;
}
