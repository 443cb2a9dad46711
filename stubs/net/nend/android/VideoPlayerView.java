// Stand-in for the nend SDK's video player view: a plain view that says whether it plays by itself.
package net.nend.android;

import android.content.Context;
import android.view.View;

public class VideoPlayerView extends View {
    public boolean autoPlay;

    public VideoPlayerView(Context context) {
        super(context);
    }
}
