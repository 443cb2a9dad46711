package sdk.res;

// Resource ids of the Pangle ad SDK's integers, read by its R class (com.bytedance.sdk.openadsdk.component.draw).
public final class IntegerRes {
    public static final int tt_video_progress_max = com.drademex.marinchat.R.integer.tt_video_progress_max;
}
