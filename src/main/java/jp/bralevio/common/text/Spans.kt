/*
 * Builds SpannableStringBuilder copies of a text with spans set over all of it or over a marked
 * part; the extra names at the end all lead to withSpans.
 */
package jp.bralevio.common.text

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Sets each span over the whole text. Each span object is set once, so pass new ones per call.
 */
fun CharSequence.withSpans(spans: List<Any>): SpannableStringBuilder =
    SpannableStringBuilder(this).apply {
        spans.forEach { setSpan(it, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

/**
 * Sets the spans over the part between the first two [marker] characters and drops both markers,
 * e.g. "Read the *policy*." styles "policy". Without a pair of markers the text is left as it is.
 */
fun CharSequence.withMarkedSpans(spans: List<Any>, marker: Char): SpannableStringBuilder {
    val builder = SpannableStringBuilder(this)
    val start = indexOf(marker)
    val end = if (start < 0) -1 else indexOf(marker, start + 1)
    // With one marker or none, end is -1 and the copy comes back unstyled.
    if (end < 0) return builder
    // The later marker is deleted first so start keeps pointing at the right place. The span then
    // ends at end - 1 to account for the first deletion's shift: in "a *bc* d" the markers sit at
    // 2 and 5, so "bc" is styled from 2 to 4.
    builder.delete(end, end + 1)
    builder.delete(start, start + 1)
    spans.forEach { builder.setSpan(it, start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    return builder
}

// The other names callers use for withSpans.
@JvmName("applySpansTo")
fun CharSequence.applySpans(spans: List<Any>) = withSpans(spans)
fun applySpans(text: CharSequence, spans: List<Any>) = text.withSpans(spans)
fun CharSequence.cipher(spans: List<Any>) = withSpans(spans)
