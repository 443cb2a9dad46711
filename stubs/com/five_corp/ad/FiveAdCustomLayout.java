// Stand-in for the Five ad SDK's custom-layout ad: a view that shows a plain placeholder once
// loaded; the load succeeds unless the SDK was never set up, and reports back later on the main
// thread, as the SDK does. No network.
package com.five_corp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdPlaceholder;

public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    private final String slotId;
    private final int widthPx;
    private FiveAdListener listener;

    public FiveAdCustomLayout(Context context, String slotId, int widthPx) {
        super(context);
        this.slotId = slotId;
        this.widthPx = widthPx;
    }

    public String getSlotId() { return slotId; }
    public void setListener(FiveAdListener listener) { this.listener = listener; }

    public void loadAdAsync() {
        new Handler(Looper.getMainLooper()).post(this::load);
    }

    private void load() {
        if (!FiveAd.isInitialized()) {
            if (listener != null) listener.onFiveAdError(this, FiveAdListener.ErrorCode.INVALID_STATE);
            return;
        }
        removeAllViews();
        // A grey placeholder stands in for a downloaded creative: widthPx wide and widthPx*9/16
        // high, so 320 px gives 180.
        addView(AdPlaceholder.create(getContext(), "Ad"), new LayoutParams(widthPx > 0 ? widthPx : LayoutParams.MATCH_PARENT, widthPx > 0 ? widthPx * 9 / 16 : LayoutParams.WRAP_CONTENT));
        if (listener != null) listener.onFiveAdLoad(this);
    }
}
