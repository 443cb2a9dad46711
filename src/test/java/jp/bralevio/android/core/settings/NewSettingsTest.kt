/*
 * With no user signed in, checks that tapping account-bound rows of the settings list opens the
 * register dialog. The dialog's neutral button leads to account takeover and its positive button
 * to profile creation. The list is opened through MainActivity's navigator and hosted in
 * SingleFragmentActivity.
 */
package jp.bralevio.android.core.settings

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.R
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.setting.SettingsTesting.tap
import jp.bralevio.android.core.setting.login.AccountTakeoverActivity
import jp.bralevio.android.core.setting.profile.ProfileSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings list's login guard (its rows and their screens: SettingsActivityTest). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class NewSettingsTest {

    @Test
    fun signedOutTheAccountRowsAskForAnAccountThatOpensTheTakeoverOrTheProfileCreation() {
        val main = AppTesting.launch(MainActivity::class.java).get()
        // The first intent MainActivity starts is read and dropped here, so the next one read is
        // the settings list.
        shadowOf(main).nextStartedActivity
        main.navigator.openSettings()
        val list = AppTesting.launch(SingleFragmentActivity::class.java, shadowOf(main).nextStartedActivity).get()
        // asked: taps the row found by its label and presses the given button of the dialog found
        // by its title. It settles 100 ms and returns the class name of the activity that press
        // started.
        fun asked(row: Int, button: Int): String {
            tap(list, list.getString(row))
            (AppTesting.dialogWith(list.getString(R.string.RegisterDialogTitle)) as AlertDialog).getButton(button).performClick()
            AppTesting.settle(100)
            return shadowOf(list).nextStartedActivity.component!!.className
        }
        assertEquals(AccountTakeoverActivity::class.java.name, asked(R.string.account_settings, DialogInterface.BUTTON_NEUTRAL))
        assertEquals(ProfileSettingsActivity::class.java.name, asked(R.string.push_settings, DialogInterface.BUTTON_POSITIVE))
    }
}
