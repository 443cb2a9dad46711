// Stand-in for Twitter Kit's sign-in client: authorize signs in at once, without a browser, as a
// user of its own with a fresh token and secret, which the app sends on to its backend.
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

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null || activity.isFinishing()) {
            callback.failure(new TwitterException("Cannot authorize, activity is finishing."));
            return;
        }
        Twitter.getConfig();
        String id = UUID.randomUUID().toString().replace("-", "");
        long userId = Long.parseLong(id.substring(0, 12), 16);
        TwitterAuthToken token = new TwitterAuthToken("tw-token-" + id, "tw-secret-" + id);
        callback.success(new Result<>(new TwitterSession(token, userId, "user" + userId)));
    }

    public int getRequestCode() { return REQUEST_CODE; }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
