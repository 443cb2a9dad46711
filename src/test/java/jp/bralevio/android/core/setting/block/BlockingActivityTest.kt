/*
 * Blocks another user from their profile menu after a confirmation dialog, checks the server's
 * blocked set and that the profile closes, then opens BlockingActivity. There, a leftward swipe on
 * Bob's row brings out the unblock action; tapping it empties the blocked set and removes the row.
 */
package jp.bralevio.android.core.setting.block

import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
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
        // The latest dialog must be an AlertDialog, or the cast fails.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        val block = confirm.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, block.visibility)
        assertEquals(PeopleTesting.string(StringRes.blockUserPositive), block.text.toString())
        PeopleTesting.tap(block)
        // Reads the blocked set under the server state's lock.
        assertTrue(synchronized(AppTesting.server.state) { bob.id in PeopleTesting.me().blocked })
        assertTrue(profile.isFinishing)

        val blocking = PeopleTesting.open(Intent(RuntimeEnvironment.getApplication(), BlockingActivity::class.java))
        PeopleTesting.find(blocking.root(), "Bob")
        // A swipe to the left brings the labelled unblock action out from behind the row.
        val unblock = blocking.findViewById<TextView>(jp.bralevio.android.core.R.id.textSlideAction)
        val row = blocking.findViewById<View>(jp.bralevio.android.core.R.id.slideLayout)
        // All three events share one time as both down time and event time.
        val time = SystemClock.uptimeMillis()
        // Down at x 300, move to 200 and up at 100, all at y 10, make a 200-pixel drag to the
        // left.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 100f)) {
            row.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 10f, 0))
        }
        AppTesting.settle()
        AppTesting.assertShownApart(unblock)
        assertEquals(PeopleTesting.string(jp.bralevio.android.core.R.string.unblock), unblock.text.toString())
        PeopleTesting.tap(unblock)
        assertTrue(synchronized(AppTesting.server.state) { PeopleTesting.me().blocked.isEmpty() })
        // findOrNull returns null once the row is gone.
        assertEquals(null, PeopleTesting.findOrNull(blocking.root(), "Bob"))
    }
}
