/*
 * Starts on the main screen's profile tab, where the fab opens the settings list in a
 * SingleFragmentActivity. The test then taps each row and checks the activity class, the fragment
 * or the URL that the row opens, going down into the account, notifications, privacy, contact, app
 * info and other lists. opened() taps a row and takes the intent it started, and shown() launches
 * that intent and returns the visible fragment, so the two are chained for each list. The test
 * ends by picking the dark theme and checking the colours of the screen that comes back.
 */
package jp.bralevio.android.core.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.support.getArgs
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.common.WebActivity
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.newsetting.account.AccountSettingsActivity
import jp.bralevio.android.core.notificationsettings.NotificationSettingsFragment
import jp.bralevio.android.core.phonenumbercheck.PhoneNumberCheckStatusActivity
import jp.bralevio.android.core.privacy.ListFragment
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.android.core.setting.SettingsTesting.tap
import jp.bralevio.android.core.setting.SettingsTesting.tapDialog
import jp.bralevio.android.core.setting.block.BlockingActivity
import jp.bralevio.android.core.setting.login.AccountTakeoverActivity
import jp.bralevio.android.core.setting.profile.ProfileSettingsActivity
import jp.bralevio.android.core.settings.LegacySettingsFragment
import jp.bralevio.android.core.settings.ReportTopicFragment
import jp.bralevio.android.core.vip.VipActivity
import jp.bralevio.common.view.NightMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import jp.bralevio.android.core.settings.fragment.SettingsFragment as AppInfoFragment
import jp.bralevio.android.core.settings2.SettingsFragment as OtherSettingsFragment

/**
 * The settings list as the app ships it (ScreenNavigator.openSettings shows the newer list): its rows
 * reach every job of the older list (SettingsActivity) as well as their own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class SettingsActivityTest {

    /**
     * The single visible fragment is returned; the call fails if none or several fragments are
     * visible.
     */
    private fun shown(intent: Intent): Pair<SingleFragmentActivity, Fragment> {
        val activity = AppTesting.launch(SingleFragmentActivity::class.java, intent).get()
        return activity to activity.supportFragmentManager.fragments.single { it.isVisible }
    }

    /**
     * Takes the intent that the tap recorded from the shadow's list of started activities; the
     * intent is removed from that list.
     */
    private fun opened(screen: Activity, row: String): Intent {
        tap(screen, row)
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun theProfilePageOpensTheSettingsListWhoseRowsRunTheirActions() {
        // The signed-up user's ID is needed later to read the notification flag on the server.
        val me = AppTesting.signUp()
        val config = AppTesting.koin<AppConfig>()
        val main = AppTesting.launch(MainActivity::class.java).get()
        main.findViewById<BottomNavigationView>(com.drademex.marinchat.R.id.bottomNavigationView).selectedItemId =
            com.drademex.marinchat.R.string.my_navigation_profile
        AppTesting.settle(300)
        main.findViewById<View>(com.drademex.marinchat.R.id.fab).performClick()
        // The list reached through the fab must host LegacySettingsFragment.
        val (list, top) = shown(shadowOf(main).nextStartedActivity)
        assertEquals(LegacySettingsFragment::class.java, top.javaClass)

        val account = AppTesting.launch(AccountSettingsActivity::class.java, opened(list, list.getString(R.string.account_settings))).get()
        assertEquals(ProfileSettingsActivity::class.java.name, opened(account, account.getString(StringRes.profile)).component!!.className)
        assertEquals(AccountTakeoverActivity::class.java.name, opened(account, account.getString(StringRes.dataTakeover)).component!!.className)
        assertEquals(PhoneNumberCheckStatusActivity::class.java.name, opened(account, account.getString(StringRes.phoneNumberCheck)).component!!.className)
        // Account deletion is only checked as a shown text here.
        assertTrue(AppTesting.texts(account).contains(account.getString(StringRes.deleteAccount)))

        assertEquals(VipActivity::class.java.name, opened(list, list.getString(R.string.Vip)).component!!.className)
        val (push, pushList) = shown(opened(list, list.getString(R.string.push_settings)))
        assertEquals(NotificationSettingsFragment::class.java, pushList.javaClass)
        tap(push, push.getString(StringRes.allNotifications))
        // Polls the server until the user's pushNotification is false, reading under the same lock
        // as the other server reads.
        AppTesting.waitFor("notifications off") { synchronized(AppTesting.server.state) { !AppTesting.server.state.users[me.id]!!.pushNotification } }
        val (privacy, privacyList) = shown(opened(list, list.getString(R.string.privacy_settings)))
        assertEquals(ListFragment::class.java, privacyList.javaClass)
        assertTrue(AppTesting.texts(privacy).containsAll(listOf(privacy.getString(StringRes.allowIncomingVoiceCalls), privacy.getString(StringRes.allowIncomingVideoCalls))))
        assertEquals(BlockingActivity::class.java.name, opened(privacy, privacy.getString(StringRes.blockedUsers)).component!!.className)
        // getArgs reads WebActivity.Args from the intent; the FAQ row opens the configured faqUrl.
        assertEquals(config.faqUrl, opened(list, list.getString(R.string.faq)).getArgs<WebActivity.Args>().url)

        val (topics, topicList) = shown(opened(list, list.getString(R.string.contact_us)))
        assertEquals(ReportTopicFragment::class.java, topicList.javaClass)
        // The first ReportTopic's row must open the inquiry screen.
        assertEquals(ReportInquiryActivity::class.java.name, opened(topics, topics.getString(ReportTopic.values()[0].stringId)).component!!.className)

        val (appInfo, info) = shown(opened(list, list.getString(R.string.settings)))
        assertEquals(AppInfoFragment::class.java, info.javaClass)
        assertEquals(Intent.ACTION_VIEW, opened(appInfo, appInfo.getString(R.string.core_setting_review_app)).action)
        // The share row's label is formatted with the app name, and the row starts a chooser
        // rather than a single target.
        assertEquals(Intent.ACTION_CHOOSER, opened(appInfo, appInfo.getString(R.string.core_setting_share_app, appInfo.getString(R.string.core_app_name))).action)
        // The expected URL is plain concatenation of baseUrl and the path, with no separator
        // added.
        assertEquals(config.baseUrl + "terms", opened(appInfo, appInfo.getString(R.string.common_terms_of_use)).getArgs<WebActivity.Args>().url)
        assertEquals(config.baseUrl + "privacy", opened(appInfo, appInfo.getString(R.string.common_privacy_policy)).getArgs<WebActivity.Args>().url)

        val (other, misc) = shown(opened(list, list.getString(R.string.other_settings)))
        assertEquals(OtherSettingsFragment::class.java, misc.javaClass)
        assertEquals(LanguageSettingsActivity::class.java.name, opened(other, other.getString(R.string.core_setting_language)).component!!.className)
        // The dark theme row opens a dialog of NightMode labels, and picking YES must store
        // NightMode.YES.
        tap(other, other.getString(R.string.common_dark_theme))
        tapDialog(other.getString(NightMode.YES.labelRes))
        assertEquals(NightMode.YES, AppTesting.koin<CorePreferences>().darkThemeMode)
        // The screen comes back in the dark theme: light texts on a dark window.
        AppTesting.settle()
        // The screen is looked up again among the resumed activities instead of reusing other,
        // since the theme change can bring back a new instance.
        val dark = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
            .filterIsInstance<SingleFragmentActivity>().single { it.supportFragmentManager.fragments.any { f -> f is OtherSettingsFragment } }
        val row = SettingsTesting.find(dark.window.decorView, dark.getString(R.string.common_dark_theme))!!
        // Resolves the theme's colorBackground to its colour int in TypedValue.data.
        val window = TypedValue().also { dark.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        // Below 0.1 means a dark window and above 0.5 a light text; for example black (0) with
        // white text (1) passes.
        assertTrue(Color.luminance(window) < 0.1f && Color.luminance(row.currentTextColor) > 0.5f)
    }
}
