package jp.bralevio.android.core.profile

import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import jp.bralevio.android.core.timeline.PostTimelineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    @Test
    fun anotherUsersProfileShowsTheirPostsPageByPageFollowsThemAndOpensTheirFollowers() {
        AppTesting.signUp()
        val bob = AppTesting.otherUser("Bob")
        val carol = AppTesting.otherUser("Carol")
        bob.profileIcon = "bob.png"
        repeat(25) { PeopleTesting.post(bob, "post $it") }
        synchronized(AppTesting.server.state) { AppTesting.server.state.follows[carol.id to bob.id] = AppTesting.server.state.nextId() }

        val profile = PeopleTesting.profile(bob.id)
        PeopleTesting.find(profile.root(), "Bob")
        val list = profile.findViewById<RecyclerView>(jp.bralevio.android.core.R.id.recyclerView)
        AppTesting.waitFor("the second page") {
            list.scrollBy(0, 2000)
            PeopleTesting.items(profile).count { it is PostTimelineItem } >= 25
        }
        AppTesting.settle()
        val posts = PeopleTesting.items(profile).filterIsInstance<PostTimelineItem>().map { it.post.text }
        assertEquals((24 downTo 0).map { "post $it" }, posts)
        list.scrollToPosition(0)
        AppTesting.settle()

        PeopleTesting.tap(profile.findViewById(R.id.BUTTON_ACTION))
        assertTrue(synchronized(AppTesting.server.state) { AppTesting.server.state.isFollowing(PeopleTesting.me().id, bob.id) })

        PeopleTesting.tap(profile.findViewById(R.id.IMAGE_AVATAR))
        val viewer = org.robolectric.Shadows.shadowOf(profile).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, viewer.component!!.className)

        PeopleTesting.tap(profile.findViewById(R.id.TEXT_FOLLOWERS_COUNT))
        val followers = PeopleTesting.next(profile)
        assertEquals(PeopleTesting.string(jp.bralevio.android.core.StringRes.titleFollowers), followers.title)
        PeopleTesting.find(followers.root(), "Carol")
        PeopleTesting.find(followers.root(), "Aoi")
    }
}
