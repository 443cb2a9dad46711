/*
 * Writes each event to the debug log; user identity and errors are ignored.
 */
package jp.bralevio.android.core.analytics

import android.util.Log

import jp.bralevio.android.core.model.realm.User

class LogSink : AnalyticsSink {

    // - AnalyticsSink

    override fun identifyUser(user: User) {

    }

    override fun logEvent(name: String, values: Map<String, String>) {
        // Params are appended only when present: name foo with a=1 logs "event: foo, params: a:
        // 1", and with no params just "event: foo".
        Log.d("LogAnalyticsSink", "event: $name${if (values.entries.isNotEmpty()) {
            values.entries.joinToString(prefix = ", params: ") { entry ->
                "${entry.key}: ${entry.value}"
            }
        } else {
            ""
        }}")
    }

    override fun logError(throwable: Throwable) {

    }
}
