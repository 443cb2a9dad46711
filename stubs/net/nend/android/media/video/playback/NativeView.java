// Stand-in for the nend SDK's native video view: releasing an ad empties the view.
package net.nend.android.media.video.playback;

import android.content.Context;
import android.widget.FrameLayout;
import net.nend.android.core.model.ads.AdData;

public class NativeView extends FrameLayout {
    public NativeView(Context context) {
        super(context);
    }

    public void releaseAd(AdData adData) {
        removeAllViews();
    }
}
