// Stand-in for Amazon's AdMob custom banner event: the class an AdMob request names for the
// Amazon bid. It renders nothing itself.
package com.amazon.admob_adapter;

public class APSAdMobCustomBannerEvent {
}
