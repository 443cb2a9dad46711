// Stand-in for the MoPub SDK's ad interface: the two members its default methods (c0.kt) build on.
package com.mopub.mobileads;

import android.graphics.Point;

public interface MoPubAd {
    AdViewController getAdViewController();

    Point resolveAdSize();
}
