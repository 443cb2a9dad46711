// Stand-in for the Pangle ad SDK's dimen resource-id holder that its bundled R class reads: each id
// is the app's own plain resource of that name (res/values/pangle.xml and the tt_* files).
package sdk.res;

public final class DimenRes {
    public static final int tt_video_container_maxheight = com.drademex.marinchat.R.dimen.tt_video_container_maxheight;
    public static final int tt_video_container_minheight = com.drademex.marinchat.R.dimen.tt_video_container_minheight;
    public static final int tt_video_cover_padding_horizon = com.drademex.marinchat.R.dimen.tt_video_cover_padding_horizon;
    public static final int tt_video_cover_padding_vertical = com.drademex.marinchat.R.dimen.tt_video_cover_padding_vertical;
}
