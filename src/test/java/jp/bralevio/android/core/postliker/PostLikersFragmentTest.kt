/*
 * Checks the path from a timeline row to a post's list of likers. A post by Ren gets likes from
 * Mio and Kai in the fake server before sign-up. Tapping the row's content starts a conversation
 * screen, which the test builds from the recorded intent. Tapping the likers count there starts
 * another screen, and that screen must list both likers but not the author.
 */
package jp.bralevio.android.core.postliker

import android.app.Activity
import android.view.View
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.R
import jp.bralevio.android.core.timeline.ConversationActivity
import jp.bralevio.android.core.timeline.TimelineType
import jp.bralevio.android.core.timeline.Timelines.fragmentIn
import jp.bralevio.android.core.timeline.Timelines.post
import jp.bralevio.android.core.timeline.Timelines.row
import jp.bralevio.android.core.timeline.Timelines.shownTexts
import jp.bralevio.android.core.timeline.Timelines.timeline
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostLikersFragmentTest {

    @Test
    fun theConversationsPostOpensItsLikers() {
        val liked = post(AppTesting.otherUser("Ren"), "liked post")
        val likers = listOf(AppTesting.otherUser("Mio"), AppTesting.otherUser("Kai"))
        // Likes are keyed by the liker's user id, with a fresh server id as the value, and are
        // written under the server state's lock.
        synchronized(server.state) { likers.forEach { liked.likes[it.id] = server.state.nextId() } }
        AppTesting.signUp()
        val main = AppTesting.launch(MainActivity::class.java).get()
        val all = timeline(main, TimelineType.ALL)
        AppTesting.waitFor("the posts") { "liked post" in shownTexts(all) }
        row(all, "liked post").findViewById<View>(R.id.layoutContent).performClick()
        // A started activity is only recorded, so the conversation screen is built and set up by
        // hand from the intent MainActivity sent.
        val conversation = Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val thread = fragmentIn(conversation)
        AppTesting.waitFor("the conversation") { "liked post" in shownTexts(thread) }

        row(thread, "liked post").findViewById<View>(R.id.textLikersCount).performClick()
        val intent = shadowOf(conversation).nextStartedActivity
        // The likers screen's class is read from the intent's component, so the launch follows
        // whatever activity the count's click starts.
        val screen = AppTesting.launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).get()
        AppTesting.waitFor("the likers") { AppTesting.texts(screen).containsAll(listOf("Mio", "Kai")) }
        // Only the two likers are listed; the post's author must not show among them.
        assertTrue("Ren" !in AppTesting.texts(screen))
    }
}
