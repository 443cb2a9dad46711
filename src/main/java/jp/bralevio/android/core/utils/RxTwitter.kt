/*
 * Wraps TwitterAuthClient's callback sign-in in a Single that emits once: the session, or the
 * exception.
 */
package jp.bralevio.android.core.utils

import android.app.Activity
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import io.reactivex.Single

/**
 * Twitter sign-in as a Single: the session on success, the TwitterException on failure.
 */
object RxTwitter {
    /**
     * The sign-in starts each time the Single is subscribed, not when authorize is called. No
     * cancel action is set, so disposing only drops the result.
     */
    fun authorize(client: TwitterAuthClient, activity: Activity): Single<TwitterSession> = Single.create { emitter ->
        client.authorize(activity, object : Callback<TwitterSession>() {
            // Emits only the session, not the whole Result.
            override fun success(result: Result<TwitterSession>) = emitter.onSuccess(result.data)
            // The TwitterException itself becomes the Single's error.
            override fun failure(exception: TwitterException) = emitter.onError(exception)
        })
    }
}
