/*
 * Runs one-time app startup: sets the log tag and level, installs a global RxJava error handler,
 * initializes the Twitter SDK, and starts two background requests that fill in header values on
 * the shared HeaderInterceptor. It then registers the analytics and core lifecycle callbacks and
 * registers call notifications only when the call slot is empty. debugMode starts false, so the
 * log level is 0 and Twitter debug is off.
 */
package jp.bralevio.android.core

import android.app.Application
import android.util.Log
import app.support.AdLogger
import app.support.ignoreResult
import app.support.core.network.NetworkUtils
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.interceptor.HeaderInterceptor
import jp.bralevio.android.core.call.SingleSlot
import jp.bralevio.android.core.fcm.CallNotifier

class AppStarter(
    private val application: Application,
    private val appConfig: AppConfig,
    private val headerInterceptor: HeaderInterceptor,
    private val appApi: AppApi,
    private val callSession: SingleSlot,
    private val appAnalytics: AppAnalytics,
    private val appLifeCycle: CoreActivityLifecycle,
) {
    private var debugMode: Boolean = false

    private fun initTwitter() {
        Twitter.initialize(
            TwitterConfig.Builder(application)
                .twitterAuthConfig(TwitterAuthConfig(appConfig.twitterConsumerKey, appConfig.twitterConsumerSecret))
                .debug(debugMode)
                .build()
        )
    }

    private fun loadUserInfoAndSpeed() {
        // The timestamp response supplies the client IP header; a null IP becomes an empty string.
        // No error callback is given, so failures go to the global RxJava handler installed in
        // start().
        appApi.getTimestamp()
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                headerInterceptor.clientIp = response.ipAddress.orEmpty()
            }).ignoreResult()

        NetworkUtils.checkConnectionSpeed(speedCheckUrl)
            .subscribe({ speed ->
                headerInterceptor.connectionSpeed = speed.toString() + " kbps"
            }).ignoreResult()
    }

    fun start() {
        AdLogger.tag = "ChatAppCore"
        AdLogger.logLevel = if (debugMode) 2 else 0
        // This is installed before the requests below so their unhandled errors reach it. Errors
        // print only at level 1 or higher, so at level 0 they are dropped without output.
        RxJavaPlugins.setErrorHandler { e ->
            if (AdLogger.logLevel >= 1) {
                Log.e(AdLogger.describe(this), AdLogger.withThreadName(e.toString()))
            }
        }

        initTwitter()
        loadUserInfoAndSpeed()
        application.registerActivityLifecycleCallbacks(appAnalytics)
        application.registerActivityLifecycleCallbacks(appLifeCycle)
        // Call notifications are registered only while no call is held in the session slot.
        if (callSession.value == null) {
            CallNotifier.register(application)
        }
    }

    companion object {
        private const val speedCheckUrl = "http://speedtest.example/kaeru.jpg"
    }
}
