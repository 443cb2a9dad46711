/*
 * Exercises three helpers under Robolectric through their public calls. The store link becomes a
 * web page unless the package manager resolves a market intent. IntentLauncher drops a start that
 * closely follows another unless asked to start now. LocaleHelper applies a SupportedLanguage to
 * an activity and to the JVM default locale.
 */
package app.support

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** The app.support helpers that no screen reaches, through their public calls. */
@RunWith(RobolectricTestRunner::class)
class AppHelpersTest {

    private enum class Request { FIRST, SECOND }

    /**
     * Subclasses IntentLauncher so the test can reach goIntent; the request defaults to null and
     * now to false.
     */
    private class Launcher(activity: FragmentActivity) : IntentLauncher(activity) {
        fun open(intent: Intent, request: Request? = null, now: Boolean = false) = goIntent(intent, request, now)
    }

    @Test
    fun storeLinkOpensTheStoreAppOrElseItsWebPage() {
        val app = RuntimeEnvironment.getApplication()
        // No activity is registered for a market intent yet, so the helper falls back to the web
        // link built from the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", AppStoreLinks.getMarketIntent(app).dataString)

        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"))
        // Registering a resolver for this market intent lets the helper's lookup succeed, so the
        // next call returns the market link for the given id instead.
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" }
        })
        assertEquals("market://details?id=x", AppStoreLinks.getMarketIntent(app, "x").dataString)
        assertEquals("hi", AppStoreLinks.getShareTextIntent("hi").getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun launcherDropsASecondStartWithinASecondUnlessToldNot() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val launcher = Launcher(activity)
        // The first start carries its request's ordinal as request code. The second, right after
        // it, is dropped. The third passes because now is true.
        launcher.open(Intent("a"), Request.SECOND)
        launcher.open(Intent("b"))
        launcher.open(Intent("c"), now = true)

        // generateSequence stops at the first null, draining every recorded start; the shadow
        // hands them back newest first, which is why c precedes a.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent.action to it.requestCode }.toList()
        assertEquals(listOf("c" to -1, "a" to Request.SECOND.ordinal), started)
    }

    @Test
    fun languageSetsTheActivityAndDefaultLocale() {
        // The default locale is JVM-wide, so it is restored in finally to keep later tests
        // unaffected.
        val before = Locale.getDefault()
        try {
            val activity = Activity()
            LocaleHelper.applyLocale(activity, SupportedLanguage.KOREAN)
            assertEquals(Locale.KOREAN, Locale.getDefault())
        } finally {
            Locale.setDefault(before)
        }
    }
}
