/*
 * Launches the main screen after sign-up and checks each analytics sink through its test state.
 * The user id must reach Firebase Analytics and Crashlytics, and the sex user property must be
 * set. One event and one error are then sent through AppAnalytics. The event must be the last one
 * logged in both Firebase Analytics and AppsFlyer, and the error must be the very object
 * Crashlytics recorded.
 */
package jp.bralevio.android.core.analytics

import com.appsflyer.AppsFlyerLib
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.main.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppAnalyticsTest {

    @Test
    fun theMainScreenIdentifiesTheUserAndEventsAndErrorsReachEverySink() {
        // The "female" property asserted below is what this gender value must map to.
        val me = AppTesting.signUp(gender = 1)
        val app = RuntimeEnvironment.getApplication()
        AppTesting.launch(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        val firebase = FirebaseAnalytics.getInstance(app)
        assertEquals(me.id.toString(), firebase.userId)
        assertEquals("female", firebase.userProperties["sex"])
        assertEquals(me.id.toString(), FirebaseCrashlytics.getInstance().userId)

        val error = IllegalStateException("boom")
        AppTesting.koin<AppAnalytics>().trackEventName("post_click")
        AppTesting.koin<AppAnalytics>().trackError(error)
        assertEquals("post_click", firebase.events.last().name)
        assertEquals("post_click", AppsFlyerLib.getInstance().loggedEvents.last())
        // === checks identity, so a wrapped or copied exception would fail this check.
        assertTrue(FirebaseCrashlytics.getInstance().recordedExceptions.last() === error)
    }
}
