/*
 * Shows each event as a short toast; user identity and errors are ignored.
 */
package jp.bralevio.android.core.analytics

import android.content.Context
import android.widget.Toast

import jp.bralevio.android.core.model.realm.User

class ToastSink(
    private val context: Context
) : AnalyticsSink {

    override fun identifyUser(user: User) {

    }

    override fun logError(throwable: Throwable) {

    }

    override fun logEvent(name: String, values: Map<String, String>) {
        // Builds the same text as LogSink, e.g. "event: x, params: a: 1, b: 2"; Toast.show needs
        // to run on a thread with a Looper.
        Toast.makeText(
            context, "event: $name${if (values.entries.isNotEmpty()) {
                values.entries.joinToString(prefix = ", params: ") { entry ->
                    "${entry.key}: ${entry.value}"
                }
            } else {
                ""
            }}", Toast.LENGTH_SHORT
        ).show()
    }
}
