// Stand-in for Amazon APS registration: keeps the app id and the logging/testing flags.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;
    private static boolean logging;
    private static boolean testing;
    private final String appKey;

    private AdRegistration(String appKey) { this.appKey = appKey; }

    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) instance = new AdRegistration(appKey);
        return instance;
    }

    public static boolean isInitialized() { return instance != null; }
    /**
     * These flags are only stored in this stub, whereas APS turns on its logging or test mode with
     * them.
     */
    public static void enableLogging(boolean enable) { logging = enable; }
    public static void enableTesting(boolean enable) { testing = enable; }
    public static boolean isTestMode() { return testing; }
    public String getAppKey() { return appKey; }
}
