// Stand-in for the Pangle ad SDK's integer resource-id holder that its bundled R class reads: each id
// is the app's own plain resource of that name (res/values/pangle.xml and the tt_* files).
package sdk.res;

public final class IntegerRes {
    public static final int tt_video_progress_max = com.drademex.marinchat.R.integer.tt_video_progress_max;
}
