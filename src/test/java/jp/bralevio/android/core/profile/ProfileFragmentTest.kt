/*
 * Tests the profile screen against the fake server. For another user it checks header layout, post
 * paging, follow, icon viewer and followers list. It also checks the private-profile follow
 * request, chat room creation and reuse, the report menu, and the user's own profile page. Each
 * test seeds users, posts and follows in the server state, then opens the screen through
 * PeopleTesting helpers. The outcome is read back from the server state under its lock, or from
 * the next activity the screen started.
 */
package jp.bralevio.android.core.profile

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
import org.robolectric.annotation.Config
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import jp.bralevio.android.core.timeline.PostTimelineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.view.View
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.report.ReportActivity
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun anotherUsersProfileShowsTheirPostsPageByPageFollowsThemAndOpensTheirFollowers() {
        AppTesting.signUp()
        val bob = AppTesting.otherUser("Bob")
        val carol = AppTesting.otherUser("Carol")
        bob.profileIcon = "bob.png"
        // The icon is 1200 by 900, wider than it is high, so it shows how the avatar handles a
        // non-square source.
        val icon = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.GREEN) }
        AppTesting.server.state.uploads["bob.png"] = ByteArrayOutputStream().also { icon.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // 25 posts are more than the first page shows, so all of them only appear after scrolling
        // loads the next page.
        repeat(25) { PeopleTesting.post(bob, "post $it") }
        // Carol follows Bob, so Bob's followers list has at least one entry before the test
        // follows him too.
        synchronized(AppTesting.server.state) { AppTesting.server.state.follows[carol.id to bob.id] = AppTesting.server.state.nextId() }

        val profile = PeopleTesting.profile(bob.id)
        PeopleTesting.find(profile.root(), "Bob")
        // A wide icon keeps to its square, and the name, counts, chat and follow buttons show beneath it.
        AppTesting.waitFor("the icon") { profile.findViewById<ImageView>(R.id.IMAGE_AVATAR).drawable is BitmapDrawable }
        // The avatar, nickname, follower count and the chat and action buttons must each be shown
        // without overlapping.
        AppTesting.assertShownApart(*listOf(R.id.IMAGE_AVATAR, R.id.TEXT_NICKNAME, R.id.TEXT_FOLLOWERS_COUNT, R.id.BUTTON_CHAT, R.id.BUTTON_ACTION)
            .map { profile.findViewById<View>(it) }.toTypedArray())
        val list = profile.findViewById<RecyclerView>(jp.bralevio.android.core.R.id.recyclerView)
        AppTesting.waitFor("the second page") {
            // Each wait round scrolls down 2000 px again, which keeps asking for the next page
            // until 25 post items are loaded.
            list.scrollBy(0, 2000)
            PeopleTesting.items(profile).count { it is PostTimelineItem } >= 25
        }
        AppTesting.settle()
        val posts = PeopleTesting.items(profile).filterIsInstance<PostTimelineItem>().map { it.post.text }
        // Posts are listed newest first, so the order runs from "post 24" down to "post 0".
        assertEquals((24 downTo 0).map { "post $it" }, posts)
        list.scrollToPosition(0)
        AppTesting.settle()

        // For a public user the action button follows at once, which the server state then shows.
        PeopleTesting.tap(profile.findViewById(R.id.BUTTON_ACTION))
        assertTrue(synchronized(AppTesting.server.state) { AppTesting.server.state.isFollowing(PeopleTesting.me().id, bob.id) })

        PeopleTesting.tap(profile.findViewById(R.id.IMAGE_AVATAR))
        // Tapping the avatar only records the viewer's intent; its class name is compared, and the
        // intent is not launched.
        val viewer = org.robolectric.Shadows.shadowOf(profile).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, viewer.component!!.className)

        PeopleTesting.tap(profile.findViewById(R.id.TEXT_FOLLOWERS_COUNT))
        val followers = PeopleTesting.next(profile)
        assertEquals(PeopleTesting.string(jp.bralevio.android.core.StringRes.titleFollowers), followers.title)
        PeopleTesting.find(followers.root(), "Carol")
        // Besides Carol, the list must show Aoi, the follower added by the action button tap
        // above.
        PeopleTesting.find(followers.root(), "Aoi")
    }

    @Test
    fun aPrivateUsersProfileShowsTheirHeaderWithoutPostsAndItsButtonSendsAFollowRequest() {
        AppTesting.signUp()
        val bob = AppTesting.otherUser("Bob").also { it.isPrivate = true }
        PeopleTesting.post(bob, "for followers only")
        val profile = PeopleTesting.profile(bob.id)
        PeopleTesting.find(profile.root(), "Bob")
        // A private profile still shows its header, but no post items are loaded for a user the
        // viewer does not follow.
        assertTrue(PeopleTesting.items(profile).none { it is PostTimelineItem })
        val button = profile.findViewById<View>(R.id.BUTTON_ACTION)
        PeopleTesting.find(button, PeopleTesting.string(jp.bralevio.android.core.StringRes.follow))

        PeopleTesting.tap(button)
        // After the tap the button's label changes from follow to requested.
        PeopleTesting.find(button, PeopleTesting.string(jp.bralevio.android.core.StringRes.followRequested))
        assertTrue(synchronized(AppTesting.server.state) { AppTesting.server.state.followRequests.containsKey(PeopleTesting.me().id to bob.id) })
        // The tap stores a follow request, keyed by (follower, followee), and adds no follow.
        assertTrue(synchronized(AppTesting.server.state) { !AppTesting.server.state.isFollowing(PeopleTesting.me().id, bob.id) })
    }

    @Test
    fun theChatButtonCreatesARoomWithThatUserThenOpensItAgain() {
        AppTesting.signUp()
        val bob = AppTesting.otherUser("Bob")
        val profile = PeopleTesting.profile(bob.id)
        // Only the component of this intent is used, so the room id 0 passed here has no effect on
        // the comparison.
        val chatScreen = AppTesting.koin<ScreenNavigator.IntentFactory>().getChatIntent(profile, 0).component
        val rooms = { synchronized(AppTesting.server.state) { AppTesting.server.state.rooms.values.toList() } }

        PeopleTesting.tap(profile.findViewById(R.id.BUTTON_CHAT))
        // The first tap creates the room on the server before the chat screen starts, so the test
        // waits until an activity has been started.
        AppTesting.waitFor("the chat screen") { shadowOf(profile).peekNextStartedActivity() != null }
        assertEquals(setOf(PeopleTesting.me().id, bob.id), rooms().single().members.toSet())
        assertEquals(chatScreen, shadowOf(profile).nextStartedActivity.component)

        PeopleTesting.tap(profile.findViewById(R.id.BUTTON_CHAT))
        assertEquals(chatScreen, shadowOf(profile).nextStartedActivity.component)
        // The second tap opens the same chat screen and reuses the room, so there is still only
        // one room.
        assertEquals(1, rooms().size)
    }

    @Test
    fun theMenusReportOpensTheReportScreenForThatUser() {
        AppTesting.signUp()
        val bob = AppTesting.otherUser("Bob")
        val profile = PeopleTesting.profile(bob.id)
        PeopleTesting.tapMenu(profile, "menu")
        // The menu opens a dialog, and its report entry starts ReportActivity for Bob.
        PeopleTesting.tap(PeopleTesting.dialog(), PeopleTesting.string(jp.bralevio.android.core.StringRes.profileReport))
        val report = PeopleTesting.next(profile)
        assertEquals(ReportActivity::class.java, report.javaClass)
        PeopleTesting.find(report.root(), "Bob")
    }

    @Test
    fun theProfilePageShowsOnesOwnHeaderAndPostsWithoutChatAndItsBadgeOpensTheIdCheckGuide() {
        AppTesting.signUp("Aoi")
        PeopleTesting.post(PeopleTesting.me(), "my first post")
        // The user's own profile is shown as a page of the main screen, chosen by its navigation
        // title.
        val main = PeopleTesting.mainPage(com.drademex.marinchat.R.string.my_navigation_profile)
        PeopleTesting.find(main.root(), "Aoi")
        assertEquals(listOf("my first post"), PeopleTesting.items(main).filterIsInstance<PostTimelineItem>().map { it.post.text })
        // The chat button is hidden on one's own profile.
        assertEquals(View.GONE, main.findViewById<View>(R.id.BUTTON_CHAT).visibility)
        // The post count string is formatted with 1 to match the single seeded post.
        assertTrue(PeopleTesting.findOrNull(main.root(), PeopleTesting.string(R.string.core_profile_posts_count, 1)) != null)
        // Its edit entry, the settings fab, is MainActivityTest's; the ID badge opens the ID check.
        assertTrue(main.findViewById<View>(R.id.IMAGE_ID_CARD_CHECK_BADGE).isShown)
        PeopleTesting.tap(main.findViewById(R.id.IMAGE_ID_CARD_CHECK_BADGE))
        AppTesting.waitFor("the ID check") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(jp.bralevio.android.core.idcardcheck.IdCardCheckGuideActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
