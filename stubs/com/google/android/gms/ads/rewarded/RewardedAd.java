// Stand-in for the Google Mobile Ads rewarded ad (old API): a load succeeds at once; showing it
// opens it, grants its reward and closes it; nothing goes to a network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() { return adUnitId; }
    public boolean isLoaded() { return loaded; }

    /**
     * Succeeds at once and ignores the request; the Google Mobile Ads SDK fetches an ad over the
     * network and calls back later.
     */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = true;
        callback.onRewardedAdLoaded();
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(0);
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() {
            public int getAmount() { return 1; }
            public String getType() { return "reward"; }
        });
        callback.onRewardedAdClosed();
    }
}
