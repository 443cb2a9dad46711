/*
 * Starts LINE and Twitter sign-in from an activity and reports success to subclasses through four
 * hooks. The Twitter flows run as Rx chains on the interactor with the shared TwitterAuthClient.
 * The LINE flows leave through startActivityForResult and come back in onActivityResult, where the
 * request code picks login or connect before the token goes to the interactor. Each path shows
 * progress before the network call, hides it when the chain ends and fires its hook on the main
 * thread. onCreate must run before any of this, because the Twitter client is created there.
 */
package jp.bralevio.android.core.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.support.AdLogger
import app.support.ignoreResult
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.R
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.interactor.UserInteractor
import org.koin.android.ext.android.get

/**
 * Base activity that starts LINE and Twitter sign-in, routes the results back through
 * onActivityResult, and calls the open hooks that subclasses override.
 */
abstract class BaseSnsLoginActivity: BaseActivity() {

    /**
     * Shared by both Twitter flows and by onActivityResult, which forwards every result to it.
     */
    private lateinit var twitterAuthClient: TwitterAuthClient

    /**
     * Resolved from Koin on first use, not at construction; NONE mode does no locking, so the
     * first access must come from a single thread.
     */
    private val interactorLazy: UserInteractor by lazy(mode = LazyThreadSafetyMode.NONE) {
        get<UserInteractor>()
    }

    /**
     * Subclasses reach the interactor through this getter, and the first read does the Koin
     * lookup.
     */
    protected val userInteractor: UserInteractor
        get() = interactorLazy

    /**
     * The request code tells onActivityResult whether this was a login or a connect. Any exception
     * while building or starting the intent is swallowed, so no hook or error follows.
     */
    private fun startLineAuth(requestCode: Int) {
        try {
            val channelId = coreSession.lineChannelId
            val builder = LineAuthenticationParams.Builder()
            // Only the profile scope is requested.
            builder.scopes(listOf(Scope.PROFILE))
            val intent = LineLoginApi.getLoginIntent(this, channelId, builder.build())
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            // LINE login could not be started; nothing else to do
        }
    }

    /**
     * The hooks do nothing by default and run on the main thread only after the matching call
     * succeeds, so a subclass overrides just the flows it offers.
     */
    open fun onLineConnected() {}

    open fun onLineLoggedIn() {}

    open fun onTwitterConnected() {}

    open fun onTwitterLoggedIn() {}

    /**
     * Connect and login have the same shape and differ only in the interactor call, the tracked
     * event name and the hook. Progress shows first, the work is subscribed on the io scheduler,
     * and doFinally hides progress on success, error or disposal.
     */
    fun connectTwitter() {
        showProgress(getString(R.string.common_connecting))
        userInteractor.connectWithTwitter(activity = this, twitterAuthClient = twitterAuthClient)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideProgress() }
            .subscribe({
                appTracker.trackEventName("account_save_with_twitter")
                onTwitterConnected()
            }, {
                // TwitterException failures are not reported to the user; only other errors reach
                // showError.
                if (it !is TwitterException) showError(it)
            }).ignoreResult()
    }

    fun loginWithTwitter() {
        showProgress(getString(R.string.common_connecting))
        userInteractor.loginWithTwitter(activity = this, twitterAuthClient = twitterAuthClient)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doFinally { hideProgress() }
            .subscribe({
                appTracker.trackEventName("account_login_with_twitter")
                onTwitterLoggedIn()
            }, {
                if (it !is TwitterException) showError(it)
            }).ignoreResult()
    }

    fun loginWithLine() {
        // The request code travels through the LINE screen and comes back to onActivityResult,
        // which uses it to tell login from connect.
        startLineAuth(RequestCode.LINE_LOGIN.code)
    }

    fun connectLine() {
        startLineAuth(RequestCode.LINE_CONNECT.code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed to the Twitter client, whatever the request code, so it can
        // finish its own sign-in flow before the LINE check below.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data)

        // Results with any other request code get nothing here beyond the Twitter forward.
        if (requestCode == RequestCode.LINE_CONNECT.code || requestCode == RequestCode.LINE_LOGIN.code) {
            val result = LineLoginApi.getLoginResultFromIntent(data)
            when (result.responseCode) {
                LineApiResponseCode.SUCCESS -> {
                    // A success without a token string ends here silently: no progress, no hook.
                    val accessToken = result.lineCredential?.accessToken?.tokenString
                    if (accessToken != null) {
                        showProgress(getString(R.string.common_connecting))
                        // The request code picks both the repository call and which hook fires on
                        // success.
                        val isLogging = requestCode == RequestCode.LINE_LOGIN.code
                        // Example: LINE_LOGIN with a token calls loginWithLine and then
                        // onLineLoggedIn, while LINE_CONNECT calls connectWithLine and then
                        // onLineConnected; a failure in either goes to showError.
                        val observable = if (isLogging) {
                            userInteractor.loginWithLine(accessToken)
                        } else {
                            userInteractor.connectWithLine(accessToken)
                        }
                        observable.observeOn(AndroidSchedulers.mainThread())
                                .doFinally { hideProgress() }
                                .subscribe({
                                    if (isLogging) {
                                        onLineLoggedIn()
                                    } else {
                                        onLineConnected()
                                    }
                                }, this::showError)
                    }
                }
                else -> {
                    // Any non-success code, cancel included, is only logged, and only when the log
                    // level is at least 1; no hook fires.
                    if (AdLogger.logLevel >= 1) {
                        Log.e(AdLogger.describe(this), AdLogger.withThreadName("Line login FAILED"))
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before any Twitter call or onActivityResult; reading it earlier fails because
        // the property is lateinit.
        twitterAuthClient = TwitterAuthClient()
    }
}
