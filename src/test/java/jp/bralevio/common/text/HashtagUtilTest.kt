/*
 * Checks that hashtags are found in post text with start and end offsets, and that colouring them
 * leaves one foreground span on each tag, replaced rather than stacked when colouring runs again.
 */
package jp.bralevio.common.text

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HashtagUtilTest {

  @Test
  fun tagsAreFoundAndColouredInThePostText() {
    // Offsets are end-exclusive: '#猫' covers 5 to 7 and the full-width '＃dog_2' covers 12 to 18,
    // since the '!' ends it. The lone '#' at 20 is not a tag.
    val text = "Walk #猫 and ＃dog_2! #"
    assertEquals(
        listOf(HashtagUtil.Hashtag("#猫", 5, 7), HashtagUtil.Hashtag("＃dog_2", 12, 18)),
        HashtagUtil.find(text))

    val edit = EditText(RuntimeEnvironment.getApplication()).apply { setText(text) }
    HashtagUtil.applySpans(edit, Color.BLUE)
    HashtagUtil.applySpans(edit, Color.RED)
    val spans = edit.text.getSpans(0, edit.length(), ForegroundColorSpan::class.java)
    assertEquals(listOf(5 to 7, 12 to 18), spans.map { edit.text.getSpanStart(it) to edit.text.getSpanEnd(it) }.sortedBy { it.first })
    assertEquals(listOf(Color.RED, Color.RED), spans.map { it.foregroundColor })
  }
}
