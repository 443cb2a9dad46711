/*
 * Runs the app's ads against the stub server after sign-up and inspects the resulting views and
 * the ad counters kept in CorePreferences. Helpers seed posts from another user, launch the main
 * screen from the launcher intent, and walk the view tree to count the native ad slots shown once
 * the timeline has more than five items. The tests cover a banner and one native slot for a normal
 * user, no ads for a VIP, and the profile-visit count that goes back to 0 on the fifth visit. They
 * also cover the rewarded offers that intercept search and room creation once their counters reach
 * the threshold.
 */
package jp.bralevio.android.core.ads

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.koin
import com.drademex.marinchat.R
import com.drademex.marinchat.ViewIds
import com.drademex.marinchat.main.MainActivity
import com.google.android.gms.ads.AdView
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.profileedit.ProfileEditFragment
import app.support.putArgs
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.stub.server.StubPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The ads as the app builds AdsManager: banner, native slots, interstitial, rewarded gate, none for VIP. */
@RunWith(RobolectricTestRunner::class)
class AdsManagerTest {

    private fun mainActivity(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        return AppTesting.launch(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).get()
    }

    /**
     * Each post's time is now minus its index, so post 0 is the newest. All posts are added under
     * the server state's lock.
     */
    private fun seedPosts(count: Int) {
        val author = AppTesting.otherUser("Ren")
        synchronized(AppTesting.server.state) {
            repeat(count) {
                val post = StubPost(AppTesting.server.state.nextId(), author.id, "post $it", AppTesting.server.state.now() - it)
                AppTesting.server.state.posts[post.id] = post
            }
        }
    }

    /**
     * A slot counts only when isShown is true, meaning the view and all its ancestors are visible
     * and it is attached. Views that exist but are hidden add nothing.
     */
    private fun adSlots(root: View): Int = views(root).count {
        (it.id == jp.bralevio.android.core.R.id.viewAdMobNativeAd || it.id == jp.bralevio.android.core.R.id.layoutFiveAd) && it.isShown
    }

    /**
     * Waits for a RecyclerView holding more than five items, which twelve seeded posts provide. It
     * then settles pending layout so the ad slots are in place before counting.
     */
    private fun timelineSlots(activity: Activity): Int {
        AppTesting.waitFor("the timeline") {
            views(activity.window.decorView).any { it is RecyclerView && (it.adapter?.itemCount ?: 0) > 5 }
        }
        AppTesting.settle()
        return adSlots(activity.window.decorView)
    }

    /**
     * Depth-first, with root first and each parent before its children.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theMainScreenShowsTheBannerAndTheTimelineItsNativeAdSlot() {
        AppTesting.signUp()
        seedPosts(12)
        val activity = mainActivity()

        val container = activity.findViewById<ViewGroup>(R.id.adViewContainer)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(views(container).any { it is AdView })
        assertEquals(1, timelineSlots(activity))
    }

    @Test
    fun aVipUserSeesNoBannerAndNoAdSlots() {
        val me = AppTesting.signUp()
        // VIP is set on the server and pulled into the app with getUserProfile before launch, so
        // the main screen starts already knowing the user is VIP.
        synchronized(AppTesting.server.state) { AppTesting.server.state.users[me.id]!!.vip = true }
        AppTesting.await(koin<UserInteractor>().getUserProfile(me.id))
        seedPosts(12)
        val activity = mainActivity()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.adViewContainer).visibility)
        // Checks both that the container is gone and that no AdView was placed in it at all.
        assertEquals(0, views(activity.findViewById(R.id.adViewContainer)).count { it is AdView })
        assertEquals(0, timelineSlots(activity))
    }

    @Test
    fun theFifthProfileVisitShowsAnInterstitialAndStartsTheCountAgain() {
        AppTesting.signUp(gender = 0)
        val other = AppTesting.otherUser("Ren")
        val prefs = koin<CorePreferences>()
        val app = RuntimeEnvironment.getApplication()
        // Each of the five rounds launches the profile screen for the same user and records the
        // visit count afterwards. The expected 1, 2, 3, 4, 0 means the fifth visit shows the
        // interstitial and resets the count.
        val counts = (1..5).map {
            val intent = koin<ScreenNavigator.IntentFactory>().getProfileIntent(app, koin<FeatureConfig>(), other.id, null)
            // The intent's component class is loaded by name, so launch gets a concrete Activity
            // subclass without this test naming it.
            AppTesting.launch(Activity::class.java.classLoader!!.loadClass(intent.component!!.className)
                .asSubclass(Activity::class.java), intent)
            prefs.adsInterstitialProfileVisitCount
        }
        assertEquals(listOf(1, 2, 3, 4, 0), counts)
    }

    @Test
    fun searchingPastTheRewardThresholdAsksToBuyOrWatchAnAd() {
        AppTesting.signUp()
        val prefs = koin<CorePreferences>()
        // Starting exactly at the threshold makes the next search the one that goes past it.
        prefs.adsRewardUserSearchCount = AnalyticsEvent.USER_SEARCH.threshold
        val app = RuntimeEnvironment.getApplication()
        val args = SingleFragmentActivity.Args(ProfileEditFragment::class.java.name, false, null)
        val filter = AppTesting.launch(SingleFragmentActivity::class.java, Intent(app, SingleFragmentActivity::class.java).putArgs(args)).get()
        val menu = PopupMenu(filter, View(filter)).menu
        filter.supportFragmentManager.fragments.first { it is ProfileEditFragment }.onCreateOptionsMenu(menu, filter.menuInflater)
        // Runs the action of the fragment's first menu item, which is the search this test
        // triggers.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        AppTesting.settle()

        val texts = AppTesting.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), texts.contains(app.getString(jp.bralevio.android.core.R.string.reward_user_search_title)))
        // Still equal to the threshold: showing the offer neither counted the search nor reset the
        // count.
        assertEquals(AnalyticsEvent.USER_SEARCH.threshold, prefs.adsRewardUserSearchCount)
    }

    @Test
    fun creatingARoomPastTheRewardThresholdAsksToBuyOrWatchAnAdThatResetsTheCount() {
        AppTesting.signUp()
        val other = AppTesting.otherUser("Ren")
        val prefs = koin<CorePreferences>()
        prefs.adsRewardChatRoomCreateCount = AnalyticsEvent.CHAT_ROOM_CREATE.threshold
        val app = RuntimeEnvironment.getApplication()
        val intent = koin<ScreenNavigator.IntentFactory>().getProfileIntent(app, koin<FeatureConfig>(), other.id, null)
        val profile = AppTesting.launch(Activity::class.java.classLoader!!.loadClass(intent.component!!.className)
            .asSubclass(Activity::class.java), intent).get()
        AppTesting.waitFor("the profile") { profile.findViewById<View>(ViewIds.BUTTON_CHAT) != null }
        profile.findViewById<View>(ViewIds.BUTTON_CHAT).performClick()
        AppTesting.settle()

        val dialog = ShadowDialog.getLatestDialog()
        val texts = AppTesting.texts(dialog.window!!.decorView)
        assertTrue(texts.toString(), texts.contains(app.getString(jp.bralevio.android.core.R.string.reward_chat_room_create_title)))
        // No room exists on the server, so the offer took the place of creating the chat room.
        synchronized(AppTesting.server.state) { assertTrue(AppTesting.server.state.rooms.isEmpty()) }
        // The offer's first button (VIP) shows its word: not white on a white tint.
        val vip = dialog.findViewById<com.google.android.material.button.MaterialButton>(jp.bralevio.android.core.R.id.syntheticButtonAction1)
        assertNotEquals(vip.backgroundTintList!!.defaultColor, vip.currentTextColor)

        val watchAd = app.getString(jp.bralevio.android.core.R.string.watch_ad)
        // Taps the text view that reads the watch-ad string. The count reaching 0 shows that the
        // finished rewarded ad reset it.
        views(dialog.window!!.decorView).first { it is android.widget.TextView && it.text.toString() == watchAd }.performClick()
        AppTesting.waitFor("the reward") { prefs.adsRewardChatRoomCreateCount == 0 }
    }
}
