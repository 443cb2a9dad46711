/*
 * Tests MatchCallDialog on a bare AppCompatActivity with the app's FeatureConfig from Koin and a
 * real image binder. The dialog counts down from the number it is given, once a second, and calls
 * the cancel callback when it reaches zero. Showing it again restarts it, and accepting calls the
 * accept callback at most once. awaitUntil drives the main looper in real time, so the countdown's
 * delays actually elapse.
 */
package jp.bralevio.android.core.matchcall

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.drademex.marinchat.viewconfig.EmptyStateStyle
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.DefaultImageBinder
import jp.bralevio.android.core.model.realm.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn, for the message's lines
class MatchCallDialogTest {

    /**
     * Polls the condition until the deadline, idling the main looper and sleeping 20 ms between
     * tries. At the deadline it returns without failing, so the asserts that follow report the
     * failure.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 6000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theIncomingCallCountsDownAndDeclinesWhenTimeIsUpUnlessAccepted() {
        // The features as the app configures them.
        val features = RuntimeEnvironment.getApplication().get<FeatureConfig>()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val partner = User().apply { id = 2; nickname = "Mio" }
        var accepted = 0
        var cancelled = 0
        // The dialog starts counting from 2, and the two lambdas count how often accept and cancel
        // run.
        val dialog = MatchCallDialog(activity, EmptyStateStyle(), features, DefaultImageBinder(app.image.ImageLoader.fromContext(activity), R.drawable.placeholder, R.drawable.placeholder, R.drawable.placeholder),
            partner, 2, { accepted++ }, { cancelled++ })

        dialog.show()
        val counter = ShadowDialog.getLatestDialog().findViewById<MaterialButton>(ViewIds.syntheticButtonAction1)
        assertEquals(activity.getString(R.string.accept_dialog_countdown, 2), counter.text.toString())
        shadowOf(Looper.getMainLooper()).idle()
        // The message shows whole (a window as wide as its buttons cut it to one line).
        val message = com.drademex.marinchat.people.PeopleTesting.find(counter.rootView, activity.getString(R.string.accept_dialog_message_talk)) as android.widget.TextView
        // The text's laid-out height fits inside the view's area once padding is taken off, so no
        // line is cut.
        assertTrue(message.layout.height <= message.height - message.totalPaddingTop - message.totalPaddingBottom)
        awaitUntil { counter.text.toString() == activity.getString(R.string.accept_dialog_countdown, 1) }
        assertEquals(activity.getString(R.string.accept_dialog_countdown, 1), counter.text.toString())
        // The count goes from 2 to 1 and then to zero, which cancels exactly once and never
        // accepts.
        awaitUntil { cancelled > 0 }
        assertEquals(1, cancelled)
        assertEquals(0, accepted)

        // Shown again and accepted: onAccept runs once however often the counter is tapped.
        dialog.show()
        val counter2 = ShadowDialog.getLatestDialog().findViewById<MaterialButton>(ViewIds.syntheticButtonAction1)
        counter2.performClick()
        counter2.performClick()
        assertEquals(1, accepted)
        // After accepting, the second button reads the accepted text.
        assertEquals(activity.getString(R.string.accept_dialog_button_accepted),
            ShadowDialog.getLatestDialog().findViewById<MaterialButton>(ViewIds.syntheticButtonAction2).text.toString())
    }
}
