/*
 * Opens four screens from one SettingsActivity's navigator in turn and checks each one's content.
 * Each navigator call leaves its intent on the host's shadow; nextStartedActivity takes that
 * intent, which is then launched and inspected. A web page with a menu icon is also built from
 * WebActivity.Args to check how it closes.
 */
package jp.bralevio.android.core.rule

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import app.support.putArgs
import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.common.WebActivity
import jp.bralevio.android.core.setting.SettingsActivity
import jp.bralevio.android.core.setting.SettingsTesting.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The web page, the tutorial, the rules and the labels help, each as the navigator opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class InfoScreensTest {

    @Test
    fun theWebPageTutorialRulesAndLabelsHelpShowTheirContent() {
        val host = AppTesting.launch(SettingsActivity::class.java).get()
        val navigator = host.screenNavigator
        navigator.openDefaultWebPage()
        val web = AppTesting.launch(WebActivity::class.java, shadowOf(host).nextStartedActivity).get()
        // The default web page loads the config's FAQ URL.
        assertEquals(AppTesting.koin<AppConfig>().faqUrl, shadowOf(web.findViewById<WebView>(ViewIds.webView)).lastLoadedUrl)
        // With a menu icon, the page closes through that item alone, with RESULT_OK.
        val args = WebActivity.Args(AppTesting.koin<AppConfig>().faqUrl, null, R.drawable.core_ic_search_clear)
        val closable = AppTesting.launch(WebActivity::class.java, Intent(host, WebActivity::class.java).putArgs(args)).get()
        val menu = closable.findViewById<Toolbar>(ViewIds.toolbar).menu
        assertNotNull(menu.getItem(0).icon)
        // The back press must leave the page open.
        closable.onBackPressed()
        assertFalse(closable.isFinishing)
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        // The menu item finishes the page with RESULT_OK.
        assertTrue(closable.isFinishing && shadowOf(closable).resultCode == Activity.RESULT_OK)

        navigator.openRules()
        val rules = AppTesting.launch(RulesActivity::class.java, shadowOf(host).nextStartedActivity).get()
        // Taking the rules intent leaves none behind, so openRules starts exactly one activity.
        assertNull(shadowOf(host).nextStartedActivity)
        assertTrue(AppTesting.texts(rules).contains(rules.getString(StringRes.rules_item_5)))

        navigator.openFeatureDetail()
        val labels = AppTesting.launch(SingleFragmentActivity::class.java, shadowOf(host).nextStartedActivity).get()
        assertTrue(AppTesting.texts(labels).contains(labels.getString(StringRes.labelTitle1)))

        navigator.openOverlay()
        val tutorial = AppTesting.launch(SingleFragmentActivity::class.java, shadowOf(host).nextStartedActivity).get()
        val finish = tutorial.getString(StringRes.tutorialButtonFinish)
        // Next is tapped until Finish shows, at most ten times, so a tutorial that never shows
        // Finish cannot loop forever.
        repeat(10) { if (finish !in AppTesting.texts(tutorial)) tap(tutorial, tutorial.getString(StringRes.tutorialButtonNext)) }
        tap(tutorial, finish)
        // Tapping Finish must close the tutorial.
        assertTrue(tutorial.isFinishing)
    }
}
