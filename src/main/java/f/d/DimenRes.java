package f.d;

// Resource ids of the Pangle ad SDK's dimens, read by its R class (com.bytedance.sdk.openadsdk.component.interaction).
public final class DimenRes {
    public static final int a = com.drademex.marinchat.R.dimen.tt_video_container_maxheight;
    public static final int b = com.drademex.marinchat.R.dimen.tt_video_container_minheight;
    public static final int c = com.drademex.marinchat.R.dimen.tt_video_cover_padding_horizon;
    public static final int d = com.drademex.marinchat.R.dimen.tt_video_cover_padding_vertical;
}
