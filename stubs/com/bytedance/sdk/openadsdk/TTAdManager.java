// Stand-in for the Pangle ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) { return new TTAdNative(); }

    /**
     * A fixed string here, not a linked SDK's version.
     */
    public String getSDKVersion() { return "3.4.1"; }
}
