/*
 * Converts whole seconds to milliseconds and leaves the clock layout to TimeFormatter.formatClock.
 */
package app.util.format

import app.date.TimeFormatter
import java.util.concurrent.TimeUnit

/** A call's length in seconds as "mm:ss". */
object DurationFormatter {
    fun format(seconds: Long): String = TimeFormatter.formatClock(TimeUnit.SECONDS.toMillis(seconds))
}
