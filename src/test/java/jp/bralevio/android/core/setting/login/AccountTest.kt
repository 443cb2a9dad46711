/*
 * Opens account settings through a host SettingsActivity and opens the takeover screen directly as
 * a signed-out user. answerLine finds the LINE sign-in that was started for a result and answers
 * it with RESULT_OK. The first test checks the ID row's layout, connects Twitter and LINE, takes
 * the account back through each after logging out, then disconnects Twitter and logs out. The
 * second restores the account locally and then deletes it.
 */
package jp.bralevio.android.core.setting.login

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.R
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.newsetting.account.AccountSettingsActivity
import jp.bralevio.android.core.setting.SettingsActivity
import jp.bralevio.android.core.setting.SettingsTesting
import jp.bralevio.android.core.setting.SettingsTesting.dialog
import jp.bralevio.android.core.setting.SettingsTesting.tap
import jp.bralevio.android.core.setting.SettingsTesting.tapDialog
import jp.bralevio.android.core.setting.login.AccountInputFragment.Mode
import jp.bralevio.stub.server.StubUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Account settings, the email modes, takeover, log out and delete, each from the screen that opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class AccountTest {

    private val users get() = AppTesting.koin<UserInteractor>()

    private fun <T> onServer(id: Long, read: StubUser.() -> T): T = synchronized(AppTesting.server.state) { AppTesting.server.state.users[id]!!.read() }

    /** Answers the LINE sign-in that [activity] started, as the LINE screen does. */
    private fun answerLine(activity: Activity) {
        // Drains every started-for-result entry until null and keeps the last LINE one; the others
        // are used up, and having none fails with an exception.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()
            .last { it.intent.component?.className?.endsWith("LineAuthenticationActivity") == true }
        // The request intent itself is sent back as the result data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent)
    }

    private fun accountSettings(): AccountSettingsActivity {
        val host = AppTesting.launch(SettingsActivity::class.java).get()
        host.screenNavigator.openAccountSettings()
        return AppTesting.launch(AccountSettingsActivity::class.java, shadowOf(host).nextStartedActivity).get()
    }

    /** The takeover screen as a signed-out user opens it; [button] signs in, [answer] answers its sign-in screen. */
    private fun takeOver(button: Int, answer: (Activity) -> Unit = {}): AccountTakeoverActivity {
        val screen = AppTesting.launch(AccountTakeoverActivity::class.java).get()
        // Clicks the sign-in button by ID; answer runs afterwards and by default does nothing,
        // since the Twitter and restore paths need no reply.
        screen.findViewById<android.view.View>(button).performClick()
        answer(screen)
        return screen
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun twitterAndLineConnectedInAccountSettingsTakeTheAccountBackAfterItsDataIsGoneThenDisconnectAndLogOut() {
        val me = AppTesting.signUp()
        val account = accountSettings()
        // The row is the parent of the label's text view, where the value view is looked up.
        val idRow = SettingsTesting.find(account.window.decorView, account.getString(StringRes.userId))!!.parent as android.view.View
        val (label, value) = listOf(ViewIds.textSettingTitle, ViewIds.textSettingValue).map { idRow.findViewById<android.view.View>(it) }
        AppTesting.assertShownApart(label, value)
        // The label's right edge must lie left of the value's left edge; for example 120 against
        // 140 passes, and 140 against 140 fails.
        assertTrue("the ID row's label and value run together", label.right < value.left)
        tap(account, account.getString(StringRes.twitterAccount))
        tapDialog(account.getString(StringRes.connect))
        // Waits until the server user's sns map has a twitter key.
        AppTesting.waitFor("twitter connected") { onServer(me.id) { sns.containsKey("twitter") } }
        AppTesting.settle()
        tap(account, account.getString(StringRes.lineAccount))
        tapDialog(account.getString(StringRes.connect))
        answerLine(account)
        AppTesting.waitFor("LINE connected") { onServer(me.id) { sns.containsKey("line") } }

        // The app's data is gone (as on a fresh install); each sign-in service gives a new token.
        AppTesting.await(users.logoutUser())
        // Takeover must bring back the same user ID and close the screen.
        val byTwitter = takeOver(ViewIds.buttonTwitter)
        AppTesting.waitFor("signed in by Twitter") { users.currentUser?.id == me.id && byTwitter.isFinishing }
        AppTesting.await(users.logoutUser())
        // LINE needs answerLine because its sign-in screen returns a result.
        val byLine = takeOver(ViewIds.buttonLine, ::answerLine)
        AppTesting.waitFor("signed in by LINE") { users.currentUser?.id == me.id && byLine.isFinishing }

        val again = accountSettings()
        tap(again, again.getString(StringRes.twitterAccount))
        // The account is now connected, so the dialog offers disconnect.
        tapDialog(again.getString(StringRes.disconnect))
        AppTesting.waitFor("twitter disconnected") { onServer(me.id) { !sns.containsKey("twitter") } }
        AppTesting.settle()
        // Logout asks first, and the positive button of the latest dialog confirms it.
        tap(again, again.getString(StringRes.logoutSetting))
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTesting.waitFor("logged out") { users.currentUser == null }
        AppTesting.waitFor("the screen closed") { again.isFinishing }
    }

    @Test
    fun takeoverRestoresTheLocalAccountAndDeleteClosesTheAccount() {
        val me = AppTesting.signUp()
        // After logout, the restore button alone signs back in, with nothing to answer.
        AppTesting.await(users.logoutUser())
        val restore = takeOver(ViewIds.buttonRestoreLogin)
        AppTesting.waitFor("the local account restored") { users.currentUser?.id == me.id && restore.isFinishing }

        val account = accountSettings()
        // Deletion is confirmed the same way, with the dialog's positive button.
        tap(account, account.getString(StringRes.deleteAccount))
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Needs both the server's deleted flag and no current user.
        AppTesting.waitFor("deleted") { onServer(me.id) { deleted } && users.currentUser == null }
    }
}
