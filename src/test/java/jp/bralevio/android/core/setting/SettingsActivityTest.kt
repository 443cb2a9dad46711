package jp.bralevio.android.core.setting

import android.content.Intent
import android.view.View
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.common.WebActivity
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.android.core.setting.SettingsTesting.tap
import jp.bralevio.android.core.setting.SettingsTesting.tapDialog
import jp.bralevio.android.core.setting.block.BlockingActivity
import jp.bralevio.common.view.NightMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class SettingsActivityTest {

    @Test
    fun theProfilePageOpensTheSettingsListWhoseRowsRunTheirActions() {
        val me = AppTesting.signUp()
        val main = AppTesting.launch(MainActivity::class.java).get()
        main.findViewById<BottomNavigationView>(com.drademex.marinchat.R.id.bottomNavigationView).selectedItemId =
            com.drademex.marinchat.R.string.my_navigation_profile
        AppTesting.settle(300)
        main.findViewById<View>(com.drademex.marinchat.R.id.fab).performClick()
        val settings = AppTesting.launch(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).get()
        fun opened(row: Int, vararg args: String): Intent {
            tap(settings, settings.getString(row, *args))
            return shadowOf(settings).nextStartedActivity
        }

        assertEquals(BlockingActivity::class.java.name, opened(StringRes.blockedUsers).component!!.className)
        assertEquals(LanguageSettingsActivity::class.java.name, opened(StringRes.language).component!!.className)
        assertEquals(WebActivity::class.java.name, opened(StringRes.faq).component!!.className)
        assertEquals(Intent.ACTION_VIEW, opened(StringRes.appReview).action)
        assertEquals(Intent.ACTION_CHOOSER, opened(StringRes.share, settings.getString(StringRes.appName)).action)

        tap(settings, settings.getString(StringRes.notification))
        AppTesting.waitFor("the switch saved") { synchronized(AppTesting.server.state) { !AppTesting.server.state.users[me.id]!!.pushNotification } }
        tap(settings, settings.getString(StringRes.incomingNotification))
        AppTesting.waitFor("the voice call switch saved") { synchronized(AppTesting.server.state) { !AppTesting.server.state.users[me.id]!!.phoneOn } }
        tap(settings, settings.getString(StringRes.incomingCall))
        AppTesting.waitFor("the call switch saved") { synchronized(AppTesting.server.state) { !AppTesting.server.state.users[me.id]!!.videoOn } }

        tap(settings, settings.getString(StringRes.contactUs))
        tapDialog(settings.getString(ReportTopic.values()[0].stringId))
        val inquiry = shadowOf(settings).nextStartedActivity
        assertEquals(ReportInquiryActivity::class.java.name, inquiry.component!!.className)
        assertFalse(settings.isFinishing)

        tap(settings, settings.getString(StringRes.darkTheme))
        tapDialog(settings.getString(NightMode.YES.labelRes))
        assertEquals(NightMode.YES, AppTesting.koin<CorePreferences>().darkThemeMode)
    }
}
