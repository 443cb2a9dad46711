// Stand-in for the ad SDK's dimen resource-id holder that the bundled R class reads: the SDK and its
// resources are not to be had, so every id is 0 (no resource).
package sdk.res;

public final class DimenRes {
    public static int tt_video_container_maxheight;
    public static int tt_video_container_minheight;
    public static int tt_video_cover_padding_horizon;
    public static int tt_video_cover_padding_vertical;
}
