package sdk.res;

// Resource ids of the Pangle ad SDK's anims, read by its R class (com.bytedance.sdk.openadsdk.component.draw).
public final class AnimRes {
    public static final int tt_dislike_animation_dismiss = com.drademex.marinchat.R.anim.tt_dislike_animation_dismiss;
    public static final int tt_dislike_animation_show = com.drademex.marinchat.R.anim.tt_dislike_animation_show;
}
