package f.d;

// Resource ids of the Pangle ad SDK's anims, read by its R class (com.bytedance.sdk.openadsdk.component.interaction).
public final class AnimRes {
    public static final int a = com.drademex.marinchat.R.anim.tt_dislike_animation_dismiss;
    public static final int b = com.drademex.marinchat.R.anim.tt_dislike_animation_show;
}
