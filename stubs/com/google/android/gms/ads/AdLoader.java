// Stand-in for the Google Mobile Ads native AdLoader: each load hands one placeholder native ad
// to the listener, later on the main thread, as the SDK does; nothing goes to a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private int loadCount;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /**
     * Always false here, even while a posted load is pending; the real loader reports true during
     * a request.
     */
    public boolean isLoading() { return false; }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(this::load);
    }

    private void load() {
        loadCount++;
        // Never fails here: onAdFailedToLoad is never called.
        if (nativeListener != null) nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd.Placeholder(loadCount));
        if (adListener != null) adListener.onAdLoaded();
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {}

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() { return new AdLoader(nativeListener, adListener); }
    }
}
