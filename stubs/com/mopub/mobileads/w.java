// Stand-in for the MoPub SDK's banner-listener default methods (as D8 names them): each is empty,
// like the SDK's own defaults.
package com.mopub.mobileads;

public final class w {
    public static void $default$onAdCollapsed(MoPubAd ad) {}
    public static void $default$onAdExpanded(MoPubAd ad) {}
    public static void $default$onAdPauseAutoRefresh(MoPubAd ad) {}
    public static void $default$onAdResumeAutoRefresh(MoPubAd ad) {}
}
