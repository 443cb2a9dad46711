/*
 * Sends events and user properties to Firebase Analytics and errors to Crashlytics. The same user
 * id is set on both, so crash reports and events are linked to one user.
 */
package jp.bralevio.android.core.analytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import jp.bralevio.android.core.model.realm.User

class FirebaseSink(
        context: Context
) : AnalyticsSink {

    private val analytics = FirebaseAnalytics.getInstance(context.applicationContext)
    private val crashlytics = FirebaseCrashlytics.getInstance()

    override fun identifyUser(user: User) {
        with(user) {
            val id = id.toString()
            crashlytics.setUserId(id)
            analytics.setUserId(id)
            // Gender code 0 maps to male, 1 to female, and any other value to none.
            analytics.setUserProperty("sex", when (gender) {
                0 -> "male"
                1 -> "female"
                else -> "none"
            })
            analytics.setUserProperty("last_opened", lastLoggedinAt.toString())
        }
    }

    override fun logEvent(name: String, values: Map<String, String>) {
        // Copies each parameter into a Bundle with putString, matching the map's all-string
        // values.
        val args = Bundle().apply {
            values.entries.forEach { (k, v) ->
                putString(k, v)
            }
        }
        analytics.logEvent(name, args)
    }

    override fun logError(throwable: Throwable) {
        crashlytics.recordException(throwable)
    }

}
