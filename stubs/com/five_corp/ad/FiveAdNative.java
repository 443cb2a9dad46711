// Stand-in for the Five ad SDK's native ad: loads at once (after set-up) with a placeholder main
// view. No network.
package com.five_corp.ad;

import android.content.Context;
import android.view.View;
import com.google.android.gms.ads.AdPlaceholder;

public class FiveAdNative implements FiveAdInterface {
    private final Context context;
    private final String slotId;
    private FiveAdListener listener;
    private View mainView;

    public FiveAdNative(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
    }

    public String getSlotId() { return slotId; }
    public void setListener(FiveAdListener listener) { this.listener = listener; }
    public View getAdMainView() { return mainView; }

    public void loadAdAsync() {
        // Despite the name, this load and its callbacks run synchronously inside the call, with no
        // network.
        if (!FiveAd.isInitialized()) {
            if (listener != null) listener.onFiveAdError(this, FiveAdListener.ErrorCode.INVALID_STATE);
            return;
        }
        mainView = AdPlaceholder.create(context, "Ad");
        if (listener != null) listener.onFiveAdLoad(this);
    }
}
