// Stand-in for the Pangle (TikTok) ad SDK entry point: keeps its config and hands out the ad
// manager; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager manager = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        // Any non-null config counts as a successful set-up here.
        config = adConfig;
    }

    public static boolean isInitSuccess() { return config != null; }

    public static TTAdManager getAdManager() { return manager; }
}
