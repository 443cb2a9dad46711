package jp.bralevio.android.core.settings

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.labels.LabelListFragment
import jp.bralevio.android.core.newsetting.account.AccountSettingsActivity
import jp.bralevio.android.core.notificationsettings.NotificationSettingsFragment
import jp.bralevio.android.core.privacy.ListFragment
import jp.bralevio.android.core.setting.LanguageSettingsActivity
import jp.bralevio.android.core.setting.SettingsActivity
import jp.bralevio.android.core.setting.SettingsTesting.tap
import jp.bralevio.android.core.tutorial.TutorialFragment
import jp.bralevio.android.core.vip.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import jp.bralevio.android.core.settings.fragment.SettingsFragment as AppInfoFragment
import jp.bralevio.android.core.settings2.SettingsFragment as OtherSettingsFragment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class NewSettingsTest {

    private fun shown(intent: Intent): Pair<SingleFragmentActivity, Fragment> {
        val activity = AppTesting.launch(SingleFragmentActivity::class.java, intent).get()
        return activity to activity.supportFragmentManager.fragments.single { it.isVisible }
    }

    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun theNewerSettingsListOpensEachOfItsScreens() {
        AppTesting.signUp()
        val host = AppTesting.launch(SettingsActivity::class.java).get()
        val config = AppTesting.koin<FeatureConfig>()
        val navigator = ScreenNavigator(AppTesting.koin(), AppTesting.koin(), config.also {
            FeatureConfig::class.java.getDeclaredField("isSettingsFragmentEnabled").apply { isAccessible = true }.setBoolean(it, true)
        }, host)
        navigator.openSettings()
        val (list, top) = shown(next(host))
        assertEquals(LegacySettingsFragment::class.java, top.javaClass)
        tap(list, list.getString(R.string.account_settings))
        assertEquals(AccountSettingsActivity::class.java.name, next(list).component!!.className)
        tap(list, list.getString(R.string.Vip))
        assertEquals(VipActivity::class.java.name, next(list).component!!.className)
        tap(list, list.getString(R.string.push_settings))
        assertEquals(NotificationSettingsFragment::class.java, shown(next(list)).second.javaClass)
        tap(list, list.getString(R.string.privacy_settings))
        assertEquals(ListFragment::class.java, shown(next(list)).second.javaClass)
        tap(list, list.getString(R.string.contact_us))
        assertEquals(ReportTopicFragment::class.java, shown(next(list)).second.javaClass)

        tap(list, list.getString(R.string.settings))
        val (appInfo, info) = shown(next(list))
        assertEquals(AppInfoFragment::class.java, info.javaClass)
        tap(appInfo, appInfo.getString(R.string.core_setting_review_app))
        assertEquals(Intent.ACTION_VIEW, next(appInfo).action)

        tap(list, list.getString(R.string.other_settings))
        val (other, misc) = shown(next(list))
        assertEquals(OtherSettingsFragment::class.java, misc.javaClass)
        tap(other, other.getString(R.string.core_setting_language))
        assertEquals(LanguageSettingsActivity::class.java.name, next(other).component!!.className)

        navigator.openOverlay()
        assertEquals(TutorialFragment::class.java, shown(next(host)).second.javaClass)
        navigator.openFeatureDetail()
        assertEquals(LabelListFragment::class.java, shown(next(host)).second.javaClass)
    }
}
