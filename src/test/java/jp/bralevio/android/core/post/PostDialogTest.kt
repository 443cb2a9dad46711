/*
 * Checks the reply dialog opened from a timeline row's reply icon, end to end against the fake
 * server. A post by another user is seeded first, then the test signs up and opens the ALL
 * timeline. It reads the dialog's recipient label, post button and counter, types a reply and
 * waits for two outcomes: the server stores a post linked to the original with trimmed text, and
 * the timeline then shows that reply.
 */
package jp.bralevio.android.core.post

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.R
import jp.bralevio.android.core.timeline.TimelineType
import jp.bralevio.android.core.timeline.Timelines.post
import jp.bralevio.android.core.timeline.Timelines.row
import jp.bralevio.android.core.timeline.Timelines.shownTexts
import jp.bralevio.android.core.timeline.Timelines.timeline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PostDialogTest {

    @Test
    fun quickReplyFromTheRowSendsAReplyThatTheTimelineShows() {
        val hello = post(AppTesting.otherUser("Ren"), "hello")
        AppTesting.signUp()
        val all = timeline(AppTesting.launch(MainActivity::class.java).get(), TimelineType.ALL)
        AppTesting.waitFor("the posts") { "hello" in shownTexts(all) }

        row(all, "hello").findViewById<View>(R.id.imageReply).performClick()
        // Waits 300 ms so the dialog fragment is attached before the child fragment manager is
        // searched for exactly one PostDialog.
        AppTesting.settle(300)
        val dialog = all.childFragmentManager.fragments.filterIsInstance<PostDialog>().single().requireView()
        assertEquals("to: Ren", dialog.findViewById<TextView>(R.id.buttonToUser).text.toString())
        // With the text field still empty, the post button starts disabled.
        assertFalse(dialog.findViewById<View>(R.id.buttonPost).isEnabled)
        dialog.findViewById<EditText>(R.id.editPost).setText("  hi back #cats ")
        // The counter counts the raw text, spaces included: 2 leading spaces, 13 characters of "hi
        // back #cats" and 1 trailing space make 16.
        assertEquals("16/200", dialog.findViewById<TextView>(R.id.textCount).text.toString())
        dialog.findViewById<View>(R.id.buttonPost).performClick()

        AppTesting.waitFor("the reply") {
            // The server stores the text trimmed, so the match is on "hi back #cats" and on
            // inReplyTo pointing at the seeded post.
            synchronized(server.state) { server.state.posts.values.any { it.inReplyTo == hello.id && it.text == "hi back #cats" } }
        }
        AppTesting.waitFor("the timeline") { "hi back #cats" in shownTexts(all) }
    }
}
