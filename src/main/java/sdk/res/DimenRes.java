package sdk.res;

// Resource ids of the Pangle ad SDK's dimens, read by its R class (com.bytedance.sdk.openadsdk.component.draw).
public final class DimenRes {
    public static final int tt_video_container_maxheight = com.drademex.marinchat.R.dimen.tt_video_container_maxheight;
    public static final int tt_video_container_minheight = com.drademex.marinchat.R.dimen.tt_video_container_minheight;
    public static final int tt_video_cover_padding_horizon = com.drademex.marinchat.R.dimen.tt_video_cover_padding_horizon;
    public static final int tt_video_cover_padding_vertical = com.drademex.marinchat.R.dimen.tt_video_cover_padding_vertical;
}
