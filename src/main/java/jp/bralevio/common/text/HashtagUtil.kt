/*
 * Finds hashtags with one regular expression, then either colours them in an edit text or turns
 * them into links in a text view. find returns ranges that include the mark, and applySpans uses
 * them directly as span bounds. linkify hands the same pattern to Linkify, so both paths agree on
 * what counts as a tag.
 */
package jp.bralevio.common.text

import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.util.Linkify
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt

object HashtagUtil {

    /** '#' or '＃' followed by letters, digits or '_'; group 1 is the tag without its mark. */
    private val PATTERN = Regex("[#＃]([\\p{L}\\p{N}_]+)")

    /** A tag in a text: [text] includes the mark, [end] is exclusive. */
    data class Hashtag(val text: String, val start: Int, val end: Int)

    fun find(text: CharSequence): List<Hashtag> =
        PATTERN.findAll(text).map { Hashtag(it.value, it.range.first, it.range.last + 1) }.toList()

    /** Colours each tag in the edit text, after taking off the colours of an earlier call. */
    fun applySpans(editText: EditText, @ColorInt linkColor: Int) {
        val text = editText.text
        // Every ForegroundColorSpan in the text is removed, including any that were not set by
        // this method.
        text.getSpans(0, text.length, ForegroundColorSpan::class.java).forEach { text.removeSpan(it) }
        find(text).forEach {
            text.setSpan(ForegroundColorSpan(linkColor), it.start, it.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Makes each tag in the text view a link to [scheme] followed by the tag with its mark, e.g.
     * "app://hashtag/" + "#cats"; HashtagActivity reads the tag after the mark.
     */
    fun linkify(textView: TextView, scheme: String) {
        Linkify.addLinks(textView, PATTERN.toPattern(), scheme)
    }
}
