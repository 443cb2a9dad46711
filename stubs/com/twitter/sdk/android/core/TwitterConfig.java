// Stand-in for Twitter Kit's config and its builder.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    private final TwitterAuthConfig authConfig;
    private final boolean debug;

    private TwitterConfig(TwitterAuthConfig authConfig, boolean debug) {
        this.authConfig = authConfig;
        this.debug = debug;
    }

    public TwitterAuthConfig getTwitterAuthConfig() { return authConfig; }
    public boolean isDebug() { return debug; }

    public static class Builder {
        private TwitterAuthConfig authConfig;
        private boolean debug;

        /**
         * Only null-checks the context, whereas Twitter Kit's builder keeps its application
         * context.
         */
        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) { this.authConfig = authConfig; return this; }
        public Builder debug(boolean debug) { this.debug = debug; return this; }
        public TwitterConfig build() { return new TwitterConfig(authConfig, debug); }
    }
}
