package f.d;

// Resource ids of the Pangle ad SDK's integers, read by its R class (com.bytedance.sdk.openadsdk.component.interaction).
public final class IntegerRes {
    public static final int a = com.drademex.marinchat.R.integer.tt_video_progress_max;
}
