// Stand-in for Amazon APS's bid response: the bundle the AdMob custom event renders from.
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdResponse {
    private final DTBAdSize size;

    DTBAdResponse(DTBAdSize size) { this.size = size; }

    public Bundle getRenderingBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("amazon_slot_uuid", size.getSlotUUID());
        bundle.putInt("amazon_ad_width", size.getWidth());
        bundle.putInt("amazon_ad_height", size.getHeight());
        return bundle;
    }
}
