// Stand-in for the MoPub SDK's full-screen-listener default methods (as D8 names them): each is
// empty, like the SDK's own defaults.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

public final class v {
    public static void $default$onAdComplete(MoPubAd ad, MoPubReward reward) {}
    public static void $default$onAdDismissed(MoPubAd ad) {}
}
