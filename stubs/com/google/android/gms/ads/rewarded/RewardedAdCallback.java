// Stand-in for the Google Mobile Ads rewarded-show callback (old API).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {}
    public void onRewardedAdClosed() {}
    public void onRewardedAdFailedToShow(int errorCode) {}
    public abstract void onUserEarnedReward(RewardItem reward);
}
