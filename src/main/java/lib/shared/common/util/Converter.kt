/*
 * Computes a whole-year age from a date string parsed with a DateFormat the caller supplies.
 */
package lib.shared.common.util

import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar

object Converter {
    /**
     * Full years from the date in [text] to today, or null when it does not parse.
     */
    fun toAge(text: String, format: DateFormat): Int? {
        val date = try { format.parse(text) } catch (e: ParseException) { null } ?: return null
        val birth = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        val age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        // The year difference drops by one until this year's birthday: someone born on day 200 of
        // year Y is 23 on day 150 of year Y + 24. A date after today gives zero or a negative
        // number.
        return if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age - 1 else age
    }
}
