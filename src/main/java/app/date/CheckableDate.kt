/*
 * Parses three text fields into a date, checks them against a strict calendar, and reports whether
 * the year lies within an allowed distance from the current year. Parsing and validation run once
 * at construction. calendar exposes the result, and validate turns it into one of the caller's
 * error strings or null. Equality and hashing use only the raw texts.
 */
package app.date

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class CheckableDate(
    val yearText: String,
    val monthText: String,
    val dayText: String
) {

  private val year = yearText.toIntOrNull()

  private val month = monthText.toIntOrNull()

  private val day = dayText.toIntOrNull()

  /**
   * valid is false if any part is not an integer or the three parts do not form a real date, such
   * as month 2 with day 30.
   */
  private val valid = (year != null && month != null && day != null && isValidDate(year, month, day))

  val calendar = when {
    // The month text is 1-based but GregorianCalendar months are zero-based, hence the minus one.
    valid -> GregorianCalendar(year!!, month!! - 1, day!!)
    else -> null
  }

  private fun isValidDate(year: Int, month: Int, day: Int): Boolean {
    return try {
      // With lenient parsing off, day 31 in month 4 throws instead of rolling over into the next
      // month.
      SimpleDateFormat("yyyy MM dd", Locale.getDefault())
          .apply { isLenient = false }
          .parse("$year $month $day")
      true
    } catch (e: Exception) {
      false
    }
  }

  fun validate(
      validYearRange: IntRange,
      errorInvalid: String,
      errorTooNew: String,
      errorTooOld: String
  ): String? {

    // If any part failed to parse, the result is null, so empty fields are not reported as errors
    // here.
    if (year == null || month == null || day == null) {
      return null
    }

    var errorMessage: String? = errorInvalid

    val now = GregorianCalendar()
        .apply { timeInMillis = Clock.nowMillis() }

    val yearDiff = now.get(Calendar.YEAR) - year

    // Dates that parse but are not real, or that fall in a later year than now, keep errorInvalid.
    // With range 18..100, a year difference of 14 gives errorTooNew.
    if (valid && yearDiff >= 0) {
      errorMessage = when {
        yearDiff < validYearRange.first -> errorTooNew

        yearDiff > validYearRange.last -> errorTooOld

        else -> null
      }
    }

    return errorMessage
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CheckableDate) return false

    if (yearText != other.yearText) return false
    if (monthText != other.monthText) return false
    if (dayText != other.dayText) return false

    return true
  }

  override fun hashCode(): Int {
    var result = yearText.hashCode()
    result = 31 * result + monthText.hashCode()
    result = 31 * result + dayText.hashCode()
    return result
  }

  override fun toString(): String {
    return "CheckableDate(yearText=$yearText, monthText=$monthText, dayText=$dayText)"
  }
}
