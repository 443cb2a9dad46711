// Stand-in for the nend SDK's native-ad interface: the members a native video ad implements.
package net.nend.android;

import android.graphics.Bitmap;
import android.view.View;
import java.util.ArrayList;

public interface NativeAd {
    enum AdType {
        FullScreen,
        LP
    }

    void setListener(AdListener listener);
    void deactivate();
    String getImageUrl();
    String getTitle();
    String getAdvertiserName();
    String getDescriptionText();
    String getCallToAction();
    float getRating();
    Bitmap getThumbnail();
    int getDuration();
    void registerClickableViews(ArrayList<View> views);
    void unregisterClickableViews();
}
