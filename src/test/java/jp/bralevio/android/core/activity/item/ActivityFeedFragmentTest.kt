/*
 * Seeds a follow and a like on the stub server and opens the notifications page of the main
 * screen. It then checks that each entry's tap leads to the right place: the like to the post's
 * conversation activity, and the follow to a followers page that lists the follower. The h2000dp
 * qualifier gives a 2000dp-tall screen, so both entries can be laid out without scrolling.
 */
package jp.bralevio.android.core.activity.item

import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.timeline.ConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ActivityFeedFragmentTest {

    @Test
    fun theNotificationsPageListsWhatOthersDidAndATapOpensThePostOrTheFollowers() {
        AppTesting.signUp()
        val me = PeopleTesting.me()
        val bob = AppTesting.otherUser("Bob")
        val mine = PeopleTesting.post(me, "my post")
        // The seed is written under the server state's lock. Each relation is added together with
        // its activity entry, so the page sees both or neither.
        synchronized(AppTesting.server.state) {
            val state = AppTesting.server.state
            state.follows[bob.id to me.id] = state.nextId()
            state.addActivity(me.id, "follow", bob.id)
            mine.likes[bob.id] = state.nextId()
            state.addActivity(me.id, "like", bob.id, toPostId = mine.id)
        }
        val main = PeopleTesting.mainPage(R.string.my_navigation_notification)

        PeopleTesting.tap(PeopleTesting.find(main.root(), PeopleTesting.string(StringRes.activityLike, "Bob")))
        // The like opens an activity through an intent, so the started intent is read from the
        // shadow and its class is compared.
        val conversation = shadowOf(main).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, conversation.component!!.className)

        PeopleTesting.tap(PeopleTesting.find(main.root(), PeopleTesting.string(StringRes.activityFollow, "Bob")))
        val followers = PeopleTesting.next(main)
        assertEquals(PeopleTesting.string(StringRes.titleFollowers), followers.title)
        PeopleTesting.find(followers.root(), "Bob")
    }
}
