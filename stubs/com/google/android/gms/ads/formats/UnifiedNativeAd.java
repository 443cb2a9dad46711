// Stand-in for the Google Mobile Ads UnifiedNativeAd: the placeholder ad has text assets only.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd extends NativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getCallToAction();
    public abstract NativeAd.Image getIcon();
    public void destroy() {}

    /** The stand-in's placeholder native ad. */
    public static final class Placeholder extends UnifiedNativeAd {
        private final int number;

        public Placeholder(int number) { this.number = number; }

        public String getHeadline() { return "Ad " + number; }
        public String getBody() { return "Placeholder ad"; }
        public String getCallToAction() { return "Open"; }
        public NativeAd.Image getIcon() { return null; }
    }
}
