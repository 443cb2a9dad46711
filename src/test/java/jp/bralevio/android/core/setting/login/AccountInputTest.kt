/*
 * Runs each AccountInputFragment.Mode through the navigator of one host SettingsActivity. submit()
 * opens the screen, fills fields by view ID, checks that the first menu item is enabled and
 * presses it; input() also waits for the screen to finish. The order is needed: SAVE_EMAIL sets
 * the password secret1 that UPDATE_PASSWORD changes to secret2, the later modes use secret2, and
 * LOGIN_EMAIL needs the earlier logout.
 */
package jp.bralevio.android.core.setting.login

import android.app.Activity
import android.widget.EditText
import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.R
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.newsetting.account.AccountSettingsActivity
import jp.bralevio.android.core.setting.SettingsActivity
import jp.bralevio.android.core.setting.SettingsTesting.tap
import jp.bralevio.android.core.setting.SettingsTesting.tapDialog
import jp.bralevio.android.core.setting.login.AccountInputFragment.Mode
import jp.bralevio.stub.server.StubUser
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
import org.robolectric.annotation.GraphicsMode

/** The email modes of the account input screen, each as the navigator opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountInputTest {

    /**
     * A getter, so Koin is asked each time it is read.
     */
    private val users get() = AppTesting.koin<UserInteractor>()

    /**
     * Reads one stub user under the server state's lock; !! fails if the ID has no user.
     */
    private fun <T> onServer(id: Long, read: StubUser.() -> T): T = synchronized(AppTesting.server.state) { AppTesting.server.state.users[id]!!.read() }

    @Test
    fun theEmailModesSaveTheEmailChangeIdAndPasswordLogInAndAskForAReset() {
        val me = AppTesting.signUp()
        val host = AppTesting.launch(SettingsActivity::class.java).get()
        fun submit(mode: Mode, vararg fields: Pair<Int, String>): AccountInputActivity {
            host.screenNavigator.openAccountInput(mode)
            val screen = AppTesting.launch(AccountInputActivity::class.java, shadowOf(host).nextStartedActivity).get()
            fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
            // For UPDATE_PASSWORD, the three password fields, their toggles and the forgot button
            // are passed to assertShownApart before submitting.
            if (mode == Mode.UPDATE_PASSWORD) AppTesting.assertShownApart(*listOf(R.id.editPassword, R.id.buttonPasswordToggle,
                R.id.editNewPassword, R.id.buttonNewPasswordToggle, R.id.editConfirmPassword, R.id.buttonConfirmPasswordToggle,
                R.id.buttonForgot).map { screen.findViewById<android.view.View>(it) }.toTypedArray())
            val menu = shadowOf(screen).optionsMenu
            // The item is enabled even for a malformed email, so the address is checked only on
            // submit; the mode name labels a failure.
            assertTrue(mode.name, menu.getItem(0).isEnabled)
            menu.performIdentifierAction(menu.getItem(0).itemId, 0)
            return screen
        }
        fun input(mode: Mode, vararg fields: Pair<Int, String>) {
            val screen = submit(mode, *fields)
            AppTesting.waitFor(mode.name) { screen.isFinishing }
        }

        // An address with no @ must bring a dialog with that message and leave the screen open.
        val refused = submit(Mode.SAVE_EMAIL, R.id.editId to "mio_01", R.id.editEmail to "mio.example.com", R.id.editPassword to "secret1")
        AppTesting.settle()
        assertNotNull(AppTesting.dialogWith("Please enter a valid email address."))
        assertFalse(refused.isFinishing)
        input(Mode.SAVE_EMAIL, R.id.editId to "mio_01", R.id.editEmail to "mio@example.com", R.id.editPassword to "secret1")
        assertEquals("mio@example.com", onServer(me.id) { email })
        input(Mode.UPDATE_PASSWORD, R.id.editPassword to "secret1", R.id.editNewPassword to "secret2", R.id.editConfirmPassword to "secret2")
        assertEquals("secret2", onServer(me.id) { password })
        input(Mode.UPDATE_ID, R.id.editId to "mio_02")
        assertEquals("mio_02", onServer(me.id) { username })
        input(Mode.UPDATE_EMAIL, R.id.editEmail to "mio2@example.com", R.id.editPassword to "secret2")
        assertEquals("mio2@example.com", onServer(me.id) { email })

        // Waits for the logout to complete so that LOGIN_EMAIL runs with no current user.
        AppTesting.await(users.logoutUser())
        input(Mode.LOGIN_EMAIL, R.id.editEmail to "mio2@example.com", R.id.editPassword to "secret2")
        // Logging in with the updated email and password must restore the same user ID.
        assertEquals(me.id, users.currentUser?.id)
        input(Mode.FORGOT_PASSWORD, R.id.editEmail to "mio2@example.com")
        // toList copies the recorded reset mails under the lock; exactly one, for the current
        // address, is expected.
        assertEquals(listOf("mio2@example.com"), synchronized(AppTesting.server.state) { AppTesting.server.state.forgotPasswordMails.toList() })
    }
}
