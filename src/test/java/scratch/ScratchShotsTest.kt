package scratch

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.hashtag.HashtagActivity
import jp.bralevio.android.core.post.CreatePostActivity
import jp.bralevio.android.core.post.PostDialog
import jp.bralevio.android.core.setting.SettingsActivity
import jp.bralevio.android.core.setting.SettingsTesting
import jp.bralevio.android.core.setting.block.BlockingActivity
import jp.bralevio.android.core.setting.profile.ProfileSettingsActivity
import jp.bralevio.android.core.timeline.ConversationActivity
import jp.bralevio.android.core.timeline.TimelineType
import jp.bralevio.android.core.timeline.Timelines
import jp.bralevio.android.core.timeline.Timelines.fragmentIn
import jp.bralevio.android.core.timeline.Timelines.row
import jp.bralevio.android.core.timeline.Timelines.shownTexts
import jp.bralevio.android.core.timeline.Timelines.timeline
import jp.bralevio.stub.server.StubFootprint
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScratchShotsTest {
    private fun png(w: Int, h: Int, c: Int): ByteArray {
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); b.eraseColor(c)
        return ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
    private fun shot(a: Activity, name: String) { AppTesting.settle(800); AppTesting.screenshot(a.root(), name) }
    private fun shot(v: View, name: String) { AppTesting.settle(800); AppTesting.screenshot(v, name) }

    @Test
    fun mainPages() {
        val ren = AppTesting.otherUser("Ren")
        synchronized(server.state) { ren.himaId = server.state.nextId() }
        Timelines.post(ren, "hello #cats")
        AppTesting.signUp()
        PeopleTesting.post(PeopleTesting.me(), "my own post")
        val activity = AppTesting.launch(MainActivity::class.java).get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val names = listOf(R.string.my_navigation_home, R.string.my_navigation_search, R.string.my_navigation_talk,
            R.string.my_navigation_notification, R.string.my_navigation_profile)
        for ((i, t) in names.withIndex()) {
            nav.selectedItemId = t
            shot(nav, "main$i")
        }
        nav.selectedItemId = names[1]
        com.drademex.marinchat.AppTesting.server.state.config.putAll(mapOf("news_version" to "3", "news_title" to "Spring update", "news_url" to "https://example.com/news"))
        PeopleTesting.tapMenu(activity, PeopleTesting.string(R.string.core_search_grid))
        shot(activity, "searchGrid")
        PeopleTesting.tapMenu(activity, PeopleTesting.string(R.string.core_search_list))
        activity.findViewById<View>(R.id.fab).performClick()
        val filter = PeopleTesting.next(activity)
        shot(filter, "filter")
        PeopleTesting.tap(filter.findViewById(jp.bralevio.android.core.R.id.layoutRecommendTitle))
        shot(filter, "filter2")
        val cv = filter.findViewById<View>(jp.bralevio.android.core.R.id.viewNicknameVipCover)
        println("COVER vis=${cv.visibility} shown=${cv.isShown} w=${cv.width} h=${cv.height} top=${cv.top} bg=${cv.background}")
        filter.finish()
        PeopleTesting.tap(activity.root(), PeopleTesting.string(R.string.hima_footer_more))
        shot(PeopleTesting.next(activity), "himaGrid")
    }

    @Test
    fun timelineScreens() {
        val ren = AppTesting.otherUser("Ren")
        val mio = AppTesting.otherUser("Mio")
        val tag = "#初めての投稿"
        val root = Timelines.post(ren, "root $tag")
        synchronized(server.state) {
            (0 until 3).forEach { root.attachments[it] = "pic$it.png"; server.state.uploads["pic$it.png"] = png(400, 300, Color.rgb(200, 100 + 40 * it, 80)) }
            root.likes[mio.id] = server.state.nextId()
            server.state.config["is_on_bulk_likes"] = "1"
        }
        Timelines.post(mio, "reply one").also { it.inReplyTo = root.id; it.conversationId = root.id }
        (1..9).forEach { Timelines.post(ren, "other $it") }
        AppTesting.signUp()
        AppTesting.koin<CorePreferences>().isFirstPostPromoteBannerEnabled = true
        val main = AppTesting.launch(MainActivity::class.java).get()
        val all = timeline(main, TimelineType.ALL)
        AppTesting.waitFor("the posts") { "reply one" in shownTexts(all) }
        shot(main, "home")
        row(all, "reply one").findViewById<View>(R.id.buttonReplyInfo).performClick()
        AppTesting.settle(300)
        val popup = org.robolectric.shadows.ShadowPopupWindow::class.java.let { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        shot(popup.contentView, "replyPopup")
        popup.dismiss()
        row(all, "reply one").findViewById<View>(R.id.imageReply).performClick()
        AppTesting.settle(300)
        val dialog = all.childFragmentManager.fragments.filterIsInstance<PostDialog>().single()
        shot(dialog.requireView(), "quickReply")
        dialog.dismiss()
        AppTesting.settle(300)
        row(all, "root $tag").findViewById<View>(R.id.layoutContent).performClick()
        val conversation = Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val thread = fragmentIn(conversation)
        AppTesting.waitFor("the conversation") { "reply one" in shownTexts(thread) }
        shot(conversation, "conversation")
        run {
            val r = row(thread, "root $tag")
            AppTesting.settle(300)
            val content = r.findViewById<ViewGroup>(R.id.viewPostContent)
            val g = content.getChildAt(0) as ViewGroup
            val cl = g.getChildAt(0) as ViewGroup
            println("GRID content=${content.width} grid=${g.width} cl=${cl.width} kids=" + (0 until cl.childCount).map { cl.getChildAt(it).let { v -> "${v.left}-${v.right}x${v.height}" } })
        }
        row(thread, "root $tag").findViewById<View>(R.id.textLikersCount).performClick()
        val intent = shadowOf(conversation).nextStartedActivity
        val likers = AppTesting.launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).get()
        shot(likers, "likers")
        val grid = row(all, "root $tag").findViewById<ViewGroup>(R.id.viewPostContent).getChildAt(0) as ViewGroup
        (grid.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        val viewerIntent = shadowOf(main).nextStartedActivity
        val viewer = AppTesting.launch(Class.forName(viewerIntent.component!!.className).asSubclass(Activity::class.java), viewerIntent).get()
        shot(viewer, "imageViewer")
        AppTesting.waitFor("the posts") { "other 9" in shownTexts(all) }
        val list = all.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val card = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.actionButton) != null }
        val pos = list.getChildAdapterPosition(card)
        list.requestLayout(); AppTesting.settle(300)
        (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(pos, 0)
        shot(main, "promoCard")
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.actionButton) != null }.performClick()
        val hashtag = Robolectric.buildActivity(HashtagActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val tagged = fragmentIn(hashtag)
        AppTesting.waitFor("the tag's posts") { "root $tag" in shownTexts(tagged) }
        shot(hashtag, "hashtag")
    }

    @Test
    fun profiles() {
        AppTesting.signUp()
        val me = PeopleTesting.me()
        val bob = AppTesting.otherUser("Bob")
        val carol = AppTesting.otherUser("Carol")
        synchronized(server.state) {
            bob.profileIcon = "bob.png"; server.state.uploads["bob.png"] = png(1200, 900, Color.rgb(120, 160, 60))
            bob.biography = "I like tea and long walks"
            server.state.follows[carol.id to bob.id] = server.state.nextId()
            server.state.follows[me.id to carol.id] = server.state.nextId()
        }
        repeat(3) { PeopleTesting.post(bob, "post $it") }
        val profile = PeopleTesting.profile(bob.id)
        shot(profile, "profileOther")
        PeopleTesting.tap(profile.findViewById(R.id.TEXT_FOLLOWERS_COUNT))
        val followers = PeopleTesting.next(profile)
        shot(followers, "followers")
        val main = PeopleTesting.mainPage(R.string.my_navigation_profile)
        shot(main, "profileOwn")
        PeopleTesting.tap(main.findViewById(R.id.TEXT_FOLLOWINGS_COUNT))
        shot(PeopleTesting.next(main), "followings")
        val edit = AppTesting.launch(ProfileSettingsActivity::class.java).get()
        shot(edit, "profileEdit")
    }

    @Test
    fun profileCreate() {
        val settings = AppTesting.launch(SettingsActivity::class.java).get()
        SettingsTesting.tap(settings, settings.getString(jp.bralevio.android.core.R.string.profile))
        val create = AppTesting.launch(ProfileSettingsActivity::class.java, shadowOf(settings).nextStartedActivity).get()
        shot(create, "profileCreate")
    }

    @Test
    fun notifications() {
        AppTesting.signUp()
        val me = PeopleTesting.me()
        val bob = AppTesting.otherUser("Bob")
        val carol = AppTesting.otherUser("Carol")
        val mine = PeopleTesting.post(me, "my post")
        synchronized(server.state) {
            val state = server.state
            state.follows[bob.id to me.id] = state.nextId()
            state.addActivity(me.id, "follow", bob.id)
            mine.likes[bob.id] = state.nextId()
            state.addActivity(me.id, "like", bob.id, toPostId = mine.id)
            state.followRequests[carol.id to me.id] = state.now()
            state.addActivity(me.id, "follow_request", carol.id)
            state.footprints.add(StubFootprint(state.nextId(), bob.id, me.id, state.now()))
        }
        PeopleTesting.profile(carol.id)
        val main = PeopleTesting.mainPage(R.string.my_navigation_notification)
        shot(main, "activityFeed")
        (PeopleTesting.find(main.root(), PeopleTesting.string(R.string.core_footprints)).parent as View).performClick()
        shot(main, "footprints")
        (PeopleTesting.find(main.root(), PeopleTesting.string(R.string.core_footprints_mine)).parent as View).performClick()
        shot(main, "footprintsMine")
        (PeopleTesting.find(main.root(), "ACTIVITY".lowercase().replaceFirstChar { it.uppercase() }).parent as View).performClick()
        AppTesting.settle()
        PeopleTesting.tap(PeopleTesting.find(main.root(), PeopleTesting.string(StringRes.activityFollowRequest, "Carol")))
        shot(PeopleTesting.next(main), "followRequests")
        synchronized(server.state) { me.blocked.add(bob.id) }
        val blocking = PeopleTesting.open(android.content.Intent(RuntimeEnvironment.getApplication(), BlockingActivity::class.java))
        shot(blocking, "blocked")
        blocking.findViewById<com.d.lib.slidelayout.SlideLayout>(jp.bralevio.android.core.R.id.slideLayout).open()
        shot(blocking, "blockedOpen")
    }

    @Test
    fun createPost() {
        val me = AppTesting.signUp()
        (1..10).forEach { i ->
            val fan = AppTesting.otherUser("Fan$i")
            synchronized(server.state) { server.state.follows[fan.id to me.id] = server.state.nextId() }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = AppTesting.launch(MainActivity::class.java).get()
        main.findViewById<View>(R.id.fab).performClick()
        AppTesting.settle(200)
        val create = AppTesting.launch(CreatePostActivity::class.java, shadowOf(main).nextStartedActivity).get()
        shadowOf(main).nextStartedActivityForResult
        shot(create, "createPost")
        for (w in listOf(11, 12, 13, 14, 15)) {
            AppTesting.settle(1100)
            val file = File(create.cacheDir, "gallery$w.jpg").apply {
                outputStream().use { Bitmap.createBitmap(w * 10, 80, Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.rgb(w * 15, 120, 90)) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
            create.findViewById<View>(jp.bralevio.android.core.R.id.buttonMedia).performClick()
            AppTesting.settle(200)
            val chooser = shadowOf(create).nextStartedActivityForResult
            val uri = FileProvider.getUriForFile(create, create.packageName + ".fileprovider", file)
            shadowOf(create).receiveResult(chooser.intent, Activity.RESULT_OK, android.content.Intent().setData(uri))
            AppTesting.settle(200)
            val cropIntent = shadowOf(create).nextStartedActivityForResult.intent
            val crop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity::class.java, cropIntent).setup().get()
            shadowOf(create).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
            AppTesting.settle(500)
        }
        shot(create, "createPostImages")
        val strip = create.findViewById<RecyclerView>(jp.bralevio.android.core.R.id.recyclerImages)
        strip.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(jp.bralevio.android.core.R.id.imageThumbnail).performClick()
        val opened = shadowOf(create).nextStartedActivityForResult
        val screen = AppTesting.launch(jp.bralevio.android.core.post.ShowSelectedImagesActivity::class.java, opened.intent).get()
        shot(screen, "selectedImages")
    }
}
