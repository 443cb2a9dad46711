// Stand-in for the Google Mobile Ads banner view: a load shows a plain placeholder and reports
// success; nothing goes to a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public AdRequest getLastRequest() { return lastRequest; }
    public boolean isPaused() { return paused; }
    public boolean isDestroyed() { return destroyed; }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        lastRequest = request;
        removeAllViews();
        addView(AdPlaceholder.create(getContext(), "Ad"), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Reported synchronously inside loadAd, with no network and never a failure; the SDK
        // reports later on the main thread.
        if (adListener != null) adListener.onAdLoaded();
    }

    public void pause() { paused = true; }
    public void resume() { paused = false; }
    public void destroy() { destroyed = true; removeAllViews(); }
}
