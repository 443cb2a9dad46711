// Stand-in for the ad SDK's style resource-id holder that the bundled R class reads: the SDK and its
// resources are not to be had, so every id is 0 (no resource).
package f.d;

public final class StyleRes {
    public static int a;
    public static int b;
    public static int c;
    public static int d;
    public static int e;
    public static int f;
    public static int g;
    public static int h;
    public static int i;
    public static int j;
    public static int k;
    public static int l;
    public static int m;
    public static int n;
}
