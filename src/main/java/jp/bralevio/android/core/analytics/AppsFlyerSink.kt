/*
 * Forwards event names to the AppsFlyer SDK, which is started when the sink is constructed.
 */
package jp.bralevio.android.core.analytics

import android.app.Application
import android.content.Context

import com.appsflyer.AppsFlyerLib

import jp.bralevio.android.core.model.realm.User

class AppsFlyerSink(
    application: Application,
    appId: String
) : AnalyticsSink {

    private val context: Context = application

    /**
     * Initialising and starting at construction means the SDK is running before any logEvent call
     * reaches it.
     */
    init {
        with(AppsFlyerLib.getInstance()) {
            init(appId, null, application)
            start(application)
        }
    }

    override fun identifyUser(user: User) {

    }

    override fun logEvent(name: String, values: Map<String, String>) {
        // Only the event name is sent; the parameter map is not passed on.
        AppsFlyerLib.getInstance().logEvent(context, name, null)
    }

    override fun logError(throwable: Throwable) {

    }

}
