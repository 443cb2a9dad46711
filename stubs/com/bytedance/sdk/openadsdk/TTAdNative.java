// Stand-in for the Pangle ad loader: a load with a code id succeeds at once (after set-up),
// otherwise it fails. No network.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    private static String problem(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) return "SDK not initialized";
        if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) return "code id is empty";
        return null;
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        String problem = problem(slot);
        if (problem != null) {
            listener.onError(-1, problem);
            return;
        }
        // Fired synchronously inside the load call with no network; the Pangle SDK reports after a
        // network request.
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        listener.onFullScreenVideoCached();
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String problem = problem(slot);
        if (problem != null) {
            listener.onError(-1, problem);
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getRewardName(), slot.getRewardAmount()));
        listener.onRewardVideoCached();
    }
}
