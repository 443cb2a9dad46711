// Stand-in for the Pangle ad SDK's dimen resource-id holder that its bundled R class reads: each id
// is the app's own plain resource of that name (res/values/pangle.xml and the tt_* files).
package f.d;

public final class DimenRes {
    public static final int a = com.drademex.marinchat.R.dimen.tt_video_container_maxheight;
    public static final int b = com.drademex.marinchat.R.dimen.tt_video_container_minheight;
    public static final int c = com.drademex.marinchat.R.dimen.tt_video_cover_padding_horizon;
    public static final int d = com.drademex.marinchat.R.dimen.tt_video_cover_padding_vertical;
}
