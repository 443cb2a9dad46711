// Stand-in for the LINE SDK's login: the login intent opens LineAuthenticationActivity, which
// signs in at once (no LINE app or browser) as the one stand-in LINE account and answers with a
// fresh access token, carrying the account's id before its first '-', that the app sends on to its
// backend. A result without that token is a cancel.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import java.util.UUID;

public class LineLoginApi {
    static final String EXTRA_ACCESS_TOKEN = "line_stand_in_access_token";
    static final String EXTRA_CHANNEL_ID = "line_stand_in_channel_id";
    static final String USER_ID = "U1000001";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        if (channelId == null || channelId.isEmpty()) throw new IllegalArgumentException("channelId is empty");
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_ACCESS_TOKEN, USER_ID + "-" + UUID.randomUUID());
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        // A null intent gives CANCEL here; the LINE SDK reports it as an internal error instead.
        String token = intent == null ? null : intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null) return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(new LineAccessToken(token)));
    }
}
