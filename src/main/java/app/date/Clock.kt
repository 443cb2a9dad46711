/*
 * Supplies the current time from a private millisecond source that defaults to the system clock,
 * plus helpers built on it. These cover second and millisecond readings, elapsed-time checks,
 * Date-to-Calendar conversion, null-on-failure string parsing and Japanese era formatting. Other
 * classes read time through nowMillis, so changing clock changes all of them.
 */
package app.date

import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object Clock {
  private var clock: () -> Long = System::currentTimeMillis

  /**
   * Eras are listed newest first with zero-based months, so eraOf picks the first era whose start
   * the date has reached.
   */
  enum class Era(val label: String, val startDate: GregorianCalendar) {
    REIWA("令和", GregorianCalendar(2019, 4, 1)),
    HEISEI("平成", GregorianCalendar(1989, 0, 8)),
    SHOWA("昭和", GregorianCalendar(1926, 11, 25)),
    TAISHO("大正", GregorianCalendar(1912, 6, 30)),
    MEIJI("明治", GregorianCalendar(1868, 0, 1)),
  }

  /** The callers' other names: [now] is in seconds, [currentTimeMillis] in milliseconds. */
  val instance: Clock get() = this

  fun now(): Long = nowSeconds()

  fun currentTimeMillis(): Long = nowMillis()

  fun hasElapsed(lastDateMillis: Long, thresholdMillis: Long): Boolean = isOlderThan(lastDateMillis, thresholdMillis)

  fun nowSeconds(): Long {
    return nowMillis() / 1_000L
  }

  fun nowMillis(): Long {
    return clock()
  }

  /**
   * True only when the end of the span is strictly before now: a start of 1000 with a duration of
   * 500 counts as older once now exceeds 1500.
   */
  fun isOlderThan(startTimeMillis: Long, durationMillis: Long): Boolean {
    return (startTimeMillis + durationMillis) < nowMillis()
  }

  fun Date.toCalendar(): Calendar = Calendar
      .getInstance()
      .apply { time = this@toCalendar }

  fun eraOf(date: GregorianCalendar) = Era
      .values()
      .firstOrNull { date >= it.startDate }
      ?.let { Pair(it, date[Calendar.YEAR] - it.startDate[Calendar.YEAR] + 1) }

  fun String.toDate(format: DateFormat): Date? {
    return runCatching {
      format.parse(this)
    }.getOrNull()
  }

  fun GregorianCalendar.toJapaneseString(): String? {
    val month = this[Calendar.MONTH] + 1
    val day = this[Calendar.DAY_OF_MONTH]

    return eraOf(this)
        ?.let { (era, year) -> "${era.label}${year}年${month}月${day}日" }
  }

  fun isSameDay(date1: Date, date2: Date): Boolean {
    val c1 = Calendar.getInstance().apply { time = date1 }
    val c2 = Calendar.getInstance().apply { time = date2 }

    return c1[Calendar.YEAR] == c2[Calendar.YEAR] &&
        c1[Calendar.DAY_OF_YEAR] == c2[Calendar.DAY_OF_YEAR]
  }
}
