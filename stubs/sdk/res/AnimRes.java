// Stand-in for the Pangle ad SDK's anim resource-id holder that its bundled R class reads: each id
// is the app's own plain resource of that name (res/values/pangle.xml and the tt_* files).
package sdk.res;

public final class AnimRes {
    public static final int tt_dislike_animation_dismiss = com.drademex.marinchat.R.anim.tt_dislike_animation_dismiss;
    public static final int tt_dislike_animation_show = com.drademex.marinchat.R.anim.tt_dislike_animation_show;
}
