// Stand-in for nend's AdMob adapter extras builder: puts the interstitial type in a Bundle.
package com.google.ads.mediation.nend;

import android.os.Bundle;

public class NendExtrasBundleBuilder {
    private NendAdapter.InterstitialType interstitialType = NendAdapter.InterstitialType.TYPE_IMAGE;

    public NendExtrasBundleBuilder setInterstitialType(NendAdapter.InterstitialType type) {
        this.interstitialType = type;
        return this;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(NendAdapter.KEY_INTERSTITIAL_TYPE, interstitialType);
        return bundle;
    }
}
