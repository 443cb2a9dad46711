// Stand-in for nend's AdMob mediation adapter: the class the interstitial request names, and its
// interstitial types. It shows nothing itself.
package com.google.ads.mediation.nend;

public class NendAdapter {
    public static final String KEY_INTERSTITIAL_TYPE = "key_interstitial_type";

    public enum InterstitialType { TYPE_IMAGE, TYPE_VIDEO }
}
