package jp.bralevio.android.core.setting.block

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import jp.bralevio.android.core.StringRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BlockingActivityTest {

    @Test
    fun blockingFromAProfileMenuAfterConfirmingListsTheUserUntilUnblocked() {
        AppTesting.signUp()
        val bob = AppTesting.otherUser("Bob")
        val profile = PeopleTesting.profile(bob.id)

        PeopleTesting.tapMenu(profile, "menu")
        PeopleTesting.tap(PeopleTesting.dialog(), PeopleTesting.string(StringRes.profileBlock))
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        val block = confirm.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, block.visibility)
        assertEquals(PeopleTesting.string(StringRes.blockUserPositive), block.text.toString())
        PeopleTesting.tap(block)
        assertTrue(synchronized(AppTesting.server.state) { bob.id in PeopleTesting.me().blocked })
        assertTrue(profile.isFinishing)

        val blocking = PeopleTesting.open(Intent(RuntimeEnvironment.getApplication(), BlockingActivity::class.java))
        PeopleTesting.find(blocking.root(), "Bob")
        PeopleTesting.tap(blocking.findViewById(jp.bralevio.android.core.R.id.textSlideAction))
        assertTrue(synchronized(AppTesting.server.state) { PeopleTesting.me().blocked.isEmpty() })
        assertEquals(null, PeopleTesting.findOrNull(blocking.root(), "Bob"))
    }
}
