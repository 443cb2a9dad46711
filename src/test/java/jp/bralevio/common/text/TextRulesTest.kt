/*
 * Checks the text helpers: trimming of post text, e-mail validation, spans placed on marked or
 * whole text, and the hex digests.
 */
package jp.bralevio.common.text

import android.text.Spanned
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextRulesTest {

  @Test
  fun postTextKeepsWhatWasTyped() {
    // Leading and trailing spaces and newlines go, but the inner newline and the full-width
    // letters stay as typed.
    val typed = " \n ＢＡＮ word #tag\nsecond line  \n"
    assertEquals("ＢＡＮ word #tag\nsecond line", normalizePostText(typed))
    // For this input, encrypt is expected to return the same string as normalizePostText.
    assertEquals(normalizePostText(typed), typed.encrypt())
  }

  @Test
  fun emailAddressesAreValidated() {
    assertTrue(TextValidator.isValidEmail("user.name@example.com"))
    assertFalse(TextValidator.isValidEmail("user@"))
    assertFalse(TextValidator.isValidEmail("no at sign"))
  }

  @Test
  fun markedTextGetsTheSpans() {
    val span = StyleSpan(0)
    // The asterisks are dropped and the span covers the text between them: 'Read the ' is 9
    // characters and 'privacy policy' is 14, so the span runs from 9 to 23.
    val text = "Read the *privacy policy* first".withMarkedSpans(listOf(span), '*')
    assertEquals("Read the privacy policy first", text.toString())
    assertEquals(9, text.getSpanStart(span))
    assertEquals(23, text.getSpanEnd(span))
    assertEquals("plain", "plain".withMarkedSpans(listOf(StyleSpan(0)), '*').toString())
    val whole = applySpans("12 posts", listOf(span)) as Spanned
    assertEquals(0 to 8, whole.getSpanStart(span) to whole.getSpanEnd(span))
  }

  @Test
  fun signaturesAreHexDigests() {
    // Both are lower-case hex, 32 and 64 digits long, so sign gives a longer digest than md5.
    assertEquals("900150983cd24fb0d6963f7d28e17f72", TextCipher.md5("abc"))
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", TextCipher.sign("abc"))
  }
}
