/*
 * Wraps the year, month and day fields and the info label for one date entry. observeDate turns
 * edits into CheckableDate values, and setDate writes a date back into the fields. showInfo
 * renders the info text, with an optional era-formatted date and an optional warning in a separate
 * color.
 */
package app.card

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView
import app.date.CheckableDate
import app.date.Clock
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import jp.bralevio.common.view.ViewUtils
import java.util.GregorianCalendar

class DateInputPanel(
        textTitle: TextView,
        editYear: EditText,
        editMonth: EditText,
        editDay: EditText,
        textInfo: TextView,
        titleRes: Int,
        private val infoColor: Int,
        private val warningColor: Int) {

    private val yearField = editYear
    private val monthField = editMonth
    private val dayField = editDay
    private val infoText = textInfo

    init {
        textTitle.setText(titleRes)
    }

    fun observeDate(): Observable<CheckableDate> {
        // skipInitialValue drops the text emitted on subscribe, so only edits emit. Each emission
        // reads all three fields at that moment, not just the one that changed.
        return Observable.merge(
                yearField.textChanges().skipInitialValue(),
                monthField.textChanges().skipInitialValue(),
                dayField.textChanges().skipInitialValue()).map { CheckableDate(
                yearField.text.toString(), monthField.text.toString(), dayField.text.toString()) }
    }

    /**
     * Each setText fires its field's textChanges, so an observeDate subscriber gets three
     * emissions. In the first, only the year has been replaced.
     */
    fun setDate(date: CheckableDate) {
        yearField.setText(date.yearText)
        monthField.setText(date.monthText)
        dayField.setText(date.dayText)
    }

    /**
     * Builds up to three blocks separated by blank lines: the bracketed date, the warning and then
     * the info. With no date and no warning, only the info appears, with no leading separator.
     */
    fun showInfo(info: String, calendar: GregorianCalendar?, warning: String?) {
        val context = infoText.context
        val spanStr = SpannableStringBuilder()
        if (calendar != null) {
            val str = with(Clock) { calendar.toJapaneseString() }
            // When toJapaneseString returns null, the date block is left out.
            if (str != null) {
                spanStr.append("($str)")
            }
        }
        if (warning != null) {
            spanStr.append(if (spanStr.isNotEmpty()) "\n\n" else "")
            val color = ViewUtils.getContextColor(context, warningColor)
            val spanColor = ForegroundColorSpan(color)
            val start = spanStr.length
            spanStr.append(warning)
            val end = spanStr.length
            // SPAN_INCLUSIVE_EXCLUSIVE keeps text appended at the span's end, such as the
            // separator and the info, out of the warning color.
            spanStr.setSpan(spanColor, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        spanStr.append(if (spanStr.isNotEmpty()) "\n\n" else "")
        val color = ViewUtils.getContextColor(context, infoColor)
        val spanColor = ForegroundColorSpan(color)
        val start = spanStr.length
        spanStr.append(info)
        val end = spanStr.length
        spanStr.setSpan(spanColor, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        infoText.text = spanStr
    }

}
