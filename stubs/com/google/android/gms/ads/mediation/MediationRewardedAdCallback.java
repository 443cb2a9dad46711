// Stand-in for the Google Mobile Ads mediation rewarded-ad callback.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();
    void onAdClosed();
    void reportAdClicked();
    void onVideoStart();
    void onVideoComplete();
    void onAdFailedToShow(String error);
    void onUserEarnedReward(RewardItem rewardItem);
}
