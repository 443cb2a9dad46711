// Stand-in for the ad SDK's anim resource-id holder that the bundled R class reads: the SDK and its
// resources are not to be had, so every id is 0 (no resource).
package sdk.res;

public final class AnimRes {
    public static int tt_dislike_animation_dismiss;
    public static int tt_dislike_animation_show;
}
