// Stand-in for the ad SDK's integer resource-id holder that the bundled R class reads: the SDK and its
// resources are not to be had, so every id is 0 (no resource).
package f.d;

public final class IntegerRes {
    public static int a;
}
