/*
 * Runs the timeline screens against posts seeded on the test server. It covers loading, paging and
 * refreshing the All and Following lists, what a post row shows, the like, unlike, delete and
 * report actions, the promo card's like-all on a hashtag screen, and opening conversation and
 * hashtag screens from a row. Users and posts go straight into server state before MainActivity is
 * launched. The Timelines helpers find the fragments and lay out their lists so row texts can be
 * read. Loading does not finish at once, so each step polls with waitFor.
 */
package jp.bralevio.android.core.timeline

import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.hashtag.HashtagActivity
import org.robolectric.Robolectric
import jp.bralevio.stub.server.StubPost
import jp.bralevio.stub.server.StubUser
import jp.bralevio.android.core.timeline.Timelines.chooseInSheet
import jp.bralevio.android.core.timeline.Timelines.fragmentIn
import jp.bralevio.android.core.timeline.Timelines.post
import jp.bralevio.android.core.timeline.Timelines.pullToRefresh
import jp.bralevio.android.core.timeline.Timelines.row
import jp.bralevio.android.core.timeline.Timelines.shownTexts
import jp.bralevio.android.core.timeline.Timelines.timeline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import jp.bralevio.android.core.report.ReportActivity

@RunWith(RobolectricTestRunner::class)
class TimelineTest {

    @Test
    fun allAndFollowingTimelinesLoadPageAndRefresh() {
        val ren = AppTesting.otherUser("Ren")
        val mio = AppTesting.otherUser("Mio")
        (1..25).forEach { post(ren, "ren post $it") }
        post(mio, "mio post")
        val me = AppTesting.signUp()
        // The follow is written into server state under the key (follower, followed) with a fresh
        // id, so Following has exactly one followed user.
        synchronized(server.state) { server.state.follows[me.id to mio.id] = server.state.nextId() }

        val activity = AppTesting.launch(MainActivity::class.java).get()
        val all = timeline(activity, TimelineType.ALL)
        AppTesting.waitFor("the All timeline") { "mio post" in shownTexts(all) }
        // The first page holds the newest posts: post 25 is shown and post 1 is not loaded yet.
        assertTrue("ren post 25" in shownTexts(all))
        assertTrue("ren post 1" !in shownTexts(all))

        // Scrolling to the end loads the next page.
        val list = all.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling by a huge offset reaches the end of the list, which must load the next page.
        list.scrollBy(0, 100000)
        AppTesting.waitFor("the next page") { "ren post 1" in shownTexts(all) }

        // Pull-to-refresh shows a post made since.
        post(ren, "fresh post")
        pullToRefresh(all)
        // The new post has to appear near the top, within the first six shown texts. The refreshed
        // list also no longer holds the deep page, so "ren post 1" is gone.
        AppTesting.waitFor("the refresh") { shownTexts(all).indexOf("fresh post") in 0..5 }
        assertTrue("ren post 1" !in shownTexts(all))

        // The Following timeline shows the followed user's posts only.
        val following = timeline(activity, TimelineType.FOLLOWING)
        AppTesting.waitFor("the Following timeline") { "mio post" in shownTexts(following) }
        // None of the unfollowed user's posts show in Following.
        assertTrue(shownTexts(following).none { it.startsWith("ren post") })
    }

    @Test
    fun postRowShowsTextWithTagLinksImagesLikesAndReplies() {
        val ren = AppTesting.otherUser("Ren")
        val mio = AppTesting.otherUser("Mio")
        val cats = post(ren, "hello #cats")
        synchronized(server.state) {
            (0 until 3).forEach { cats.attachments[it] = "cat$it.png" }
            cats.likes[mio.id] = server.state.nextId()
            cats.likes[ren.id] = server.state.nextId()
        }
        // The reply points both inReplyTo and conversationId at the root post.
        post(mio, "so cute").also { it.inReplyTo = cats.id; it.conversationId = cats.id }
        AppTesting.signUp()

        val all = timeline(AppTesting.launch(MainActivity::class.java).get(), TimelineType.ALL)
        AppTesting.waitFor("the posts") { "so cute" in shownTexts(all) }
        val row = row(all, "hello #cats")
        val text = row.findViewById<TextView>(R.id.textPostText).text as Spanned
        // The hashtag in the text becomes exactly one URLSpan holding the app's hashtag link for
        // #cats.
        assertEquals(listOf("marinchat://hashtag/#cats"), text.getSpans(0, text.length, URLSpan::class.java).map { it.url })
        val grid = row.findViewById<ViewGroup>(R.id.viewPostContent).getChildAt(0) as PostImageGrid
        // The grid's first child holds one view per attachment, three here.
        assertEquals(3, (grid.getChildAt(0) as ViewGroup).childCount)
        // A like count of 2 and a reply count of 1 come from the two likes and the one reply
        // seeded above.
        assertEquals("2", row.findViewById<TextView>(R.id.textLikeCount).text.toString())
        assertEquals("1", row.findViewById<TextView>(R.id.textReplyCount).text.toString())
        // The row offers report and hides delete because the post is not the signed-in user's.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageReport).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.imageDelete).visibility)
        // The reply row names the author of the post it answers.
        assertEquals("to: Ren", row(all, "so cute").findViewById<TextView>(R.id.buttonReplyInfo).text.toString())
    }

    @Test
    fun likeUnlikeDeleteOwnPostAndReportFromTheRow() {
        val ren = AppTesting.otherUser("Ren")
        val hers = post(ren, "like me")
        val me = AppTesting.signUp()
        // The own post is made for the server's stored user matching the signed-up id, looked up
        // under the lock.
        val mine = synchronized(server.state) { post(server.state.users.values.first { it.id == me.id }, "mine") }
        val activity = AppTesting.launch(MainActivity::class.java).get()
        val all = timeline(activity, TimelineType.ALL)
        AppTesting.waitFor("the posts") { "mine" in shownTexts(all) }

        row(all, "like me").findViewById<View>(R.id.imageLike).performClick()
        // The like is confirmed on the server by the signed-in id appearing in the post's likes.
        AppTesting.waitFor("the like") { synchronized(server.state) { me.id in hers.likes } }
        assertEquals("1", row(all, "like me").findViewById<TextView>(R.id.textLikeCount).text.toString())
        AppTesting.settle(1100)
        row(all, "like me").findViewById<View>(R.id.imageLike).performClick()
        AppTesting.waitFor("the unlike") { synchronized(server.state) { hers.likes.isEmpty() } }
        // With no likes left, the count view is hidden instead of showing 0.
        assertEquals(View.GONE, row(all, "like me").findViewById<TextView>(R.id.textLikeCount).visibility)

        // The own post's delete icon has a drawable. Deleting goes through the action sheet's one
        // choice.
        assertNotNull(row(all, "mine").findViewById<ImageView>(R.id.imageDelete).drawable)
        row(all, "mine").findViewById<View>(R.id.imageDelete).performClick()
        AppTesting.settle(300)
        chooseInSheet()
        // The delete must show both as the server's deleted flag and as the row leaving the list.
        AppTesting.waitFor("the delete") { synchronized(server.state) { mine.deleted } && "mine" !in shownTexts(all) }

        row(all, "like me").findViewById<View>(R.id.imageReport).performClick()
        AppTesting.settle(300)
        chooseInSheet()
        // The report choice in the sheet starts ReportActivity from the main activity.
        val report = shadowOf(activity).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, report.component!!.className)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun likeAllFromThePromoCardLikesTheTagsPosts() {
        val ren = AppTesting.otherUser("Ren")
        val tag = "#初めての投稿"
        // Three posts carry the tag, and nine later untagged posts are what the wait below looks
        // for.
        val firsts = (1..3).map { post(ren, "hi $tag $it") }
        (1..9).forEach { post(ren, "other $it") }
        // Like-all is switched on through the server's config map.
        synchronized(server.state) { server.state.config["is_on_bulk_likes"] = "1" }
        val me = AppTesting.signUp()
        // The promo banner preference is set so the card with an action button is part of the
        // list.
        AppTesting.koin<CorePreferences>().isFirstPostPromoteBannerEnabled = true
        val main = AppTesting.launch(MainActivity::class.java).get()
        val all = timeline(main, TimelineType.ALL)
        AppTesting.waitFor("the posts") { "other 9" in shownTexts(all) }
        val list = all.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.actionButton) != null }.performClick()

        val hashtag = Robolectric.buildActivity(HashtagActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val fragment = fragmentIn(hashtag)
        AppTesting.waitFor("the tag's posts") { "hi $tag 1" in shownTexts(fragment) }
        val likeAll = fragment.requireView().findViewById<TextView>(R.id.buttonBulkLike)
        assertTrue(likeAll.isShown)
        // Like-all is labelled and the post button drawn, apart from each other and from the first row's buttons, which are drawn.
        val tagged = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).also { it.requestLayout() }
        AppTesting.settle(300)
        val first = tagged.getChildAt(0)
        val buttons = listOf(R.id.imageReply, R.id.imageLike, R.id.imageReport).map { first.findViewById<ImageView>(it) }
        val post = fragment.requireView().findViewById<ImageView>(R.id.fabHashtag)
        AppTesting.assertShownApart(likeAll, post, *buttons.toTypedArray())
        assertEquals(main.getString(R.string.like_all), likeAll.text.toString())
        assertTrue((buttons + post).all { it.drawable != null })
        likeAll.performClick()
        // Each of the three tagged posts must gain a like from the signed-in user.
        AppTesting.waitFor("the likes") { synchronized(server.state) { firsts.all { me.id in it.likes } } }
        AppTesting.settle(300)
        // After like-all the button is gone and a dialog is showing.
        assertTrue(!likeAll.isShown)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun conversationAndHashtagScreensOpenFromTheRows() {
        val ren = AppTesting.otherUser("Ren")
        val mio = AppTesting.otherUser("Mio")
        val root = post(ren, "root #cats")
        post(mio, "reply one").also { it.inReplyTo = root.id; it.conversationId = root.id }
        post(mio, "dogs only #dogs")
        AppTesting.signUp()
        val main = AppTesting.launch(MainActivity::class.java).get()
        val all = timeline(main, TimelineType.ALL)
        AppTesting.waitFor("the posts") { "root #cats" in shownTexts(all) }

        // Tapping the row's content area starts ConversationActivity, built here from that intent.
        row(all, "root #cats").findViewById<View>(R.id.layoutContent).performClick()
        val conversation = Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val thread = fragmentIn(conversation)
        AppTesting.waitFor("the conversation") { "reply one" in shownTexts(thread) }
        // Filtering the shown texts to the seeded ones checks order and scope: the root, then its
        // reply, and no unrelated post.
        assertEquals(listOf("root #cats", "reply one"), shownTexts(thread).filter { it == "root #cats" || it.startsWith("reply") || it.startsWith("dogs") })

        val text = row(all, "root #cats").findViewById<TextView>(R.id.textPostText)
        (text.text as Spanned).getSpans(0, text.text.length, URLSpan::class.java).single().onClick(text)
        val link = shadowOf(main).nextStartedActivity
        // The started intent is resolved through the package manager to show that the link leads
        // to HashtagActivity.
        assertEquals(HashtagActivity::class.java.name, main.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val hashtag = Robolectric.buildActivity(HashtagActivity::class.java, link).setup().get()
        val tagged = fragmentIn(hashtag)
        AppTesting.waitFor("the tag's posts") { "root #cats" in shownTexts(tagged) }
        // Only posts with #cats are shown, and the tag becomes the screen's title.
        assertTrue("dogs only #dogs" !in shownTexts(tagged))
        assertEquals("#cats", hashtag.title.toString())
    }
}
