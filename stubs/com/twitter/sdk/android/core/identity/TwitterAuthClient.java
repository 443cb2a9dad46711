// Stand-in for Twitter Kit's sign-in client: authorize signs in at once, without a browser, as the
// one stand-in Twitter account, with a fresh token that carries the account's id before its first
// '-' (as Twitter's tokens do) and a fresh secret, which the app sends on to its backend.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import java.util.UUID;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    static final long USER_ID = 1000001L;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null || activity.isFinishing()) {
            callback.failure(new TwitterException("Cannot authorize, activity is finishing."));
            return;
        }
        Twitter.getConfig();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        TwitterAuthToken token = new TwitterAuthToken(USER_ID + "-" + nonce, "tw-secret-" + nonce);
        callback.success(new Result<>(new TwitterSession(token, USER_ID, "user" + USER_ID)));
    }

    public int getRequestCode() { return REQUEST_CODE; }

    /**
     * Does nothing, because authorize has already answered; Twitter Kit finishes the sign-in here
     * from the result of its browser or app screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
