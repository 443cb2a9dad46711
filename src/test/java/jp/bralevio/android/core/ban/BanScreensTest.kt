/*
 * Drives the app's ban handling end to end against the in-process test server. A user signs up,
 * the server marks them banned until a given time, and launching the main screen makes the app
 * refresh the user and start a ban screen. The permanent case checks that the ban screen ignores
 * back and that its button opens the inquiry screen. The temporary case works through the ban
 * dialog's pay and rewarded-ad buttons, then lifts and re-imposes the ban to show the screens
 * follow the server's answer.
 */
package jp.bralevio.android.core.ban

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.report.ReportInquiryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BanScreensTest {

    /**
     * The server answers requests on other threads, so its state is changed under its lock. The
     * value is in seconds: the temporary test passes now in seconds plus 3600, and Long.MAX_VALUE
     * stands for a permanent ban.
     */
    private fun banOnServer(until: Long) = AppTesting.signUp().also {
        synchronized(server.state) { server.state.users[it.id]!!.bannedUntil = until }
    }

    /**
     * Lazy, so the main screen is launched only after the test has set the ban on the server; the
     * temporary test later pauses and resumes this same controller.
     */
    private val launcher by lazy { AppTesting.launch(MainActivity::class.java) }

    /** The launcher refreshes the user; the server's ban answer sends the app to [screen]. */
    private fun <A : Activity> redirectedTo(screen: Class<A>): ActivityController<A> {
        val main = launcher.get()
        var next: Intent? = null
        AppTesting.waitFor("the ban screen") {
            // nextStartedActivity consumes the intent, so a poll that returns null keeps the last
            // one seen; a later intent of another class replaces it, and polling goes on until the
            // class matches.
            next = shadowOf(main).nextStartedActivity ?: next
            next?.component?.className == screen.name
        }
        // The screen is built from the captured intent, so it gets the extras the app put there;
        // settle runs its start-up work before the assertions.
        return Robolectric.buildActivity(screen, next).setup().also { AppTesting.settle() }
    }

    @Test
    fun aPermanentBanOpensTheBanScreenWhichStaysAndLeadsToSupport() {
        banOnServer(Long.MAX_VALUE)
        val banned = redirectedTo(BannedActivity::class.java).get()
        assertTrue(AppTesting.texts(banned).contains(banned.getString(R.string.banned_title)))
        // The permanent ban screen must stay open when back is pressed.
        banned.onBackPressed()
        assertFalse(banned.isFinishing)
        banned.findViewById<Button>(R.id.reportButton).performClick()
        assertEquals(ReportInquiryActivity::class.java.name, shadowOf(banned).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTemporaryBanCountsDownPaysUnpaidAndTheRewardedAdTakesTenMinutesOff() {
        // The ban ends an hour from now, given in seconds as the server keeps it.
        val me = banOnServer(System.currentTimeMillis() / 1000 + 3600)
        val controller = redirectedTo(TemporaryBannedActivity::class.java)
        val screen = controller.get()
        val dialog = AppTesting.dialogWith(screen.getString(R.string.temporary_banned_dialog_title))!!
        val ban = AppTesting.koin<BanStatus>()
        // The client holds the end in milliseconds and the server in seconds, hence the two forms
        // of "ten minutes off" checked below.
        val until = ban.bannedUntil

        val pay = dialog.findViewById<Button>(R.id.syntheticButtonAction2)
        AppTesting.assertShownApart(*listOf(R.id.root_layout, R.id.textMessage, R.id.syntheticButtonAction1, R.id.syntheticButtonAction2,
            R.id.syntheticButtonAction3, R.id.syntheticButtonAction4).map { dialog.findViewById<android.view.View>(it) }.toTypedArray())
        assertTrue(pay.isShown)
        pay.performClick()
        AppTesting.settle()
        assertFalse(screen.isFinishing)
        // Paying must leave the ban in force: the server's end stays in the future and the screen
        // stays open.
        assertTrue(synchronized(server.state) { server.state.users[me.id]!!.bannedUntil } > System.currentTimeMillis() / 1000)

        dialog.findViewById<Button>(R.id.syntheticButtonAction3).performClick()
        // Ten minutes is 600 000 ms on the client and 600 s on the server. For example, if until
        // is 5 000 000 ms, the client must reach 4 400 000 ms and the server must hold 4 400 s.
        AppTesting.waitFor("ten minutes off") { ban.bannedUntil == until - 600_000 }
        assertEquals(until / 1000 - 600, synchronized(server.state) { server.state.users[me.id]!!.bannedUntil })

        synchronized(server.state) { server.state.users[me.id]!!.bannedUntil = 0 }
        // Pausing and resuming makes the screen check the ban again. Each poll below steps the
        // main looper's clock a second, so delayed work can run.
        controller.pause().resume()
        AppTesting.waitFor("the screen to close once the ban is lifted") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            screen.isFinishing
        }
        // A permanent ban set after resuming the launcher must route to the permanent screen;
        // redirectedTo times out if it never starts.
        synchronized(server.state) { server.state.users[me.id]!!.bannedUntil = Long.MAX_VALUE }
        launcher.pause().resume()
        redirectedTo(BannedActivity::class.java)
    }
}
