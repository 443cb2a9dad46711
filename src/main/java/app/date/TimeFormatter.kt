/*
 * Formats times for display. It covers relative spans through Android DateUtils, minute:second
 * clocks, countdown spans chosen by their largest nonzero unit, and ages from birth-date strings.
 * Entry points that take seconds convert to milliseconds first, and every default "now" comes from
 * Clock.
 */
package app.date

import android.content.res.Resources
import android.text.format.DateUtils
import app.R
import java.text.DateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

object TimeFormatter {
  val instance: TimeFormatter get() = this

  /** [formatRelative] and [formatTime] take times in seconds, as the server sends them. */
  fun formatRelative(timeInSeconds: Long) = relativeTimeFromSeconds(timeInSeconds)

  fun formatTime(timeInSeconds: Long) = relativeTimeFromSeconds(timeInSeconds)

  fun relativeTime(thenMillis: Long, nowMillis: Long = Clock.nowMillis()): CharSequence {
    // A minimum resolution of 0 lets spans be reported in seconds, and FORMAT_ABBREV_ALL shortens
    // the unit names.
    return DateUtils.getRelativeTimeSpanString(thenMillis, nowMillis, 0, DateUtils.FORMAT_ABBREV_ALL)
  }

  fun relativeTimeFromSeconds(timeInSeconds: Long): CharSequence {
    return relativeTime(TimeUnit.SECONDS.toMillis(timeInSeconds))
  }

  fun formatClock(millis: Long): String {
    // Hours are dropped, so 3,725,000 ms (1 h 2 min 5 s) formats as "02:05".
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1)
    return "%02d:%02d".format(minutes, seconds)
  }

  fun formatTimeSpan(resources: Resources, thenMillis: Long, nowMillis: Long = Clock.nowMillis()): String {
    // Target times already in the past clamp to zero and show as zero seconds.
    val timeDiff = (thenMillis - nowMillis).coerceAtLeast(0L)

    val days = TimeUnit.MILLISECONDS.toDays(timeDiff)
    val hours = TimeUnit.MILLISECONDS.toHours(timeDiff) % TimeUnit.DAYS.toHours(1)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(timeDiff) % TimeUnit.HOURS.toMinutes(1)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(timeDiff) % TimeUnit.MINUTES.toSeconds(1)

    // The largest nonzero unit picks the format: a difference of 90,061,000 ms splits into 1 d 1 h
    // 1 min 1 s and uses the day format.
    return when {
      days > 0 -> resources.getString(R.string.common_timespan_d_h_m_s, days, hours, minutes, seconds)

      hours > 0 -> resources.getString(R.string.common_timespan_h_m_s, hours, minutes, seconds)

      minutes > 0 -> resources.getString(R.string.common_timespan_m_s, minutes, seconds)

      else -> resources.getString(R.string.common_timespan_s, seconds)
    }
  }

  fun ageFromBirthDate(birthDateString: String, dateFormat: DateFormat): Int? {
    return with(Clock) {
      birthDateString.toDate(dateFormat)
          ?.let { date -> date.toCalendar() }
          ?.let { birthCalendar ->
            val currentCalendar = Calendar.getInstance().apply { timeInMillis = Clock.nowMillis() }

            val yearDiff = currentCalendar[Calendar.YEAR] - birthCalendar[Calendar.YEAR]

            // The year difference drops by one when this year's birthday has not yet come,
            // comparing the month first and then the day.
            val minusOne = (currentCalendar[Calendar.MONTH] < birthCalendar[Calendar.MONTH]) ||
                (currentCalendar[Calendar.MONTH] == birthCalendar[Calendar.MONTH] &&
                    currentCalendar[Calendar.DAY_OF_MONTH] < birthCalendar[Calendar.DAY_OF_MONTH])

            val age = if (minusOne) yearDiff - 1 else yearDiff

            // A birth date after today gives a negative age and returns null, as does a string
            // that fails to parse.
            if (age < 0) {
              null
            } else {
              age
            }
          }
    }
  }
}
