// Stand-in for the Pangle SDK config and its builder.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final String appName;
    private final boolean debug;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        debug = builder.debug;
    }

    public String getAppId() { return appId; }
    public String getAppName() { return appName; }
    public boolean isDebug() { return debug; }

    public static class Builder {
        private String appId, appName;
        private boolean debug;

        public Builder appId(String appId) { this.appId = appId; return this; }
        public Builder appName(String appName) { this.appName = appName; return this; }
        /**
         * Texture view, title-bar theme, GDPR, lock-screen, multi-process and COPPA settings are
         * dropped here; the Pangle builder keeps them.
         */
        public Builder useTextureView(boolean use) { return this; }
        public Builder titleBarTheme(int theme) { return this; }
        public Builder setGDPR(int gdpr) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean allow) { return this; }
        public Builder debug(boolean debug) { this.debug = debug; return this; }
        public Builder supportMultiProcess(boolean support) { return this; }
        public Builder coppa(int coppa) { return this; }
        public TTAdConfig build() { return new TTAdConfig(this); }
    }
}
