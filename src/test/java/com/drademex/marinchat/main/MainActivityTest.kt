/*
 * Drives MainActivity as the launcher starts it, with or without a signed-up account. It switches
 * pages by setting the bottom navigation's selected item and then pumping the looper. Results are
 * read from the toolbar title, started intents, view bounds and menu items. The server's state is
 * filled before launch whenever the app must fetch something on start.
 */
package com.drademex.marinchat.main

import android.app.Activity
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.greenrobot.event.EventBus
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.event.NewMessageEvent
import jp.bralevio.android.core.post.CreatePostActivity
import jp.bralevio.android.core.setting.profile.ProfileSettingsActivity
import jp.bralevio.android.core.timeline.TimelineType
import jp.bralevio.android.core.timeline.Timelines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {

    /**
     * The bottom-navigation item ids are these same string resource ids, so one list serves both
     * as ids to select and as titles to compare.
     */
    private val titles = listOf(R.string.my_navigation_home, R.string.my_navigation_search, R.string.my_navigation_talk,
        R.string.my_navigation_notification, R.string.my_navigation_profile)

    private fun launcher(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class comes from the manifest's launch intent; the cast fails if that launcher is
        // not MainActivity.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return (Robolectric.buildActivity(type, intent).setup().get() as MainActivity).also { AppTesting.settle() }
    }

    private fun MainActivity.open(title: Int) {
        // Setting selectedItemId goes through the navigation's selection listener as a tap would.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = title
        AppTesting.settle(300)
    }

    private val MainActivity.toolbarTitle get() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun theLauncherOpensTheMainScreenAndEachOfItsFivePages() {
        AppTesting.signUp()
        val activity = launcher()
        assertEquals(activity.getString(titles[0]), activity.toolbarTitle)
        // Visits pages two to five and then the home page again, so returning to a page already
        // left is checked too.
        for (title in titles.drop(1) + titles[0]) {
            activity.open(title)
            assertEquals(activity.getString(title), activity.toolbarTitle)
            // Exactly one visible fragment means the previous page was hidden or removed.
            assertEquals(1, activity.supportFragmentManager.fragments.count { it.isVisible })
        }
    }

    @Test
    fun aFirstRunWithoutAnAccountShowsTheAllTimelineWithoutAnErrorAndGoesToProfileCreation() {
        // The post is put on the server before launch, so the All timeline has something to show
        // to a user with no account.
        Timelines.post(AppTesting.otherUser("Ren"), "Hello from Ren")
        val activity = launcher()
        // Without an account, the first screen started is profile creation.
        assertEquals(ProfileSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        AppTesting.waitFor("the All timeline") { "Hello from Ren" in Timelines.shownTexts(Timelines.timeline(activity, TimelineType.ALL)) }
        // No dialog is still showing, so no error reached the user.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun eachPageFabOpensItsScreenAndTheTalkPageHasNone() {
        AppTesting.signUp()
        val activity = launcher()
        val fab = activity.findViewById<FloatingActionButton>(R.id.fab)
        // Only these three pages are tried, because the talk page hides its button.
        val opened = mapOf(R.string.my_navigation_home to CreatePostActivity::class.java,
            R.string.my_navigation_search to SingleFragmentActivity::class.java,
            R.string.my_navigation_profile to SingleFragmentActivity::class.java)
        for ((title, screen) in opened) {
            activity.open(title)
            fab.performClick()
            AppTesting.settle(200)
            // nextStartedActivity consumes the start it returns, so each loop pass reads only its
            // own.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // The button stands clear of the five tabs, and each tab shows its own label.
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The FAB and all five tab views must each be fully visible and overlap none of the
        // others.
        AppTesting.assertShownApart(fab, *titles.map { nav.findViewById<View>(it) }.toTypedArray())
        // single() fails if a tab shows no label or more than one text.
        assertEquals(titles.map { activity.getString(it) }, titles.map { AppTesting.texts(nav.findViewById(it)).single() })
        activity.open(R.string.my_navigation_talk)
        assertEquals(View.GONE, fab.visibility)
    }

    @Test
    fun theSearchPageOffersTheLayoutNotShownAndBackReturnsHome() {
        AppTesting.signUp()
        val activity = launcher()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        val list = menu.getItem(0)
        val grid = menu.getItem(1)
        // Both layout items start hidden on the home page; the search page then shows only the
        // item for the layout not in use.
        assertFalse(list.isVisible || grid.isVisible)
        activity.open(R.string.my_navigation_search)
        assertTrue(grid.isVisible && !list.isVisible)
        (grid as MenuItemImpl).invoke()
        AppTesting.settle(300)
        assertTrue(list.isVisible && !grid.isVisible)

        // The first back returns from search to home; the second, on home, finishes the activity.
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.my_navigation_home), activity.toolbarTitle)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNewMessageBadgesTheTalkPageUntilItIsOpened() {
        AppTesting.signUp()
        val activity = launcher()
        // A badge is detected by the item's icon having become a LayerDrawable.
        val talk = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.findItem(R.string.my_navigation_talk)
        assertFalse(talk.icon is LayerDrawable)
        // The event goes through the default EventBus, and settling lets the activity's handling
        // of it run.
        EventBus.getDefault().post(NewMessageEvent())
        AppTesting.settle(200)
        assertTrue(talk.icon is LayerDrawable)
        activity.open(R.string.my_navigation_talk)
        assertFalse(talk.icon is LayerDrawable)
    }

    @Test
    fun aFootprintIntentOpensTheNotificationsPageOnItsFootprintTab() {
        AppTesting.signUp()
        val app = RuntimeEnvironment.getApplication()
        // The intent comes from the app's own IntentFactory, as another screen would build it.
        val intent = AppTesting.koin<ScreenNavigator.IntentFactory>()
            .getMainIntent(app, ScreenNavigator.MainTab.FOOTPRINT)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        AppTesting.settle()
        assertEquals(activity.getString(R.string.my_navigation_notification), activity.toolbarTitle)
        val pager = activity.notificationFragment.requireView().findViewById<ViewPager>(R.id.viewPager)
        // Item 1 of the notifications pager is the footprint tab.
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun theConfigsNewsShowsAsASnackbarOnTheHomePage() {
        AppTesting.signUp()
        // The server's config is filled before launch so the app fetches this news on start.
        AppTesting.server.state.config.putAll(mapOf("news_version" to "3", "news_title" to "Spring update", "news_url" to "https://example.com/news"))
        val activity = launcher()
        activity.open(R.string.my_navigation_profile)
        activity.open(R.string.my_navigation_home)
        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("Spring update", text.text.toString())
        AppTesting.settle(300)
        // The snackbar's own layout is two parents above its text view; it must show whole and not
        // cover the bottom navigation.
        val snackbar = text.rootView.findViewById<View>(com.google.android.material.R.id.snackbar_text).parent.parent as View
        AppTesting.assertShownApart(snackbar, activity.findViewById(R.id.bottomNavigationView))
    }
}
