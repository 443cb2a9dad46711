/*
 * Tests `CaptchaDialog`'s two action buttons, each hosted in a bare `AppCompatActivity` and using
 * one shared `ButtonStyler`. A button with no text resource stays `GONE`. Tapping a shown button
 * runs its handler, and the boolean the handler returns decides whether the dialog closes.
 */
package jp.bralevio.android.core.common

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.R
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.moderation.ButtonStyler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptchaDialogTest {

    private val styler = ButtonStyler("test", null, 0, 0, 0, TintRes.block_24dp, ColorRes.call_action_reject, ColorRes.call_action_reject, 0)

    @Test
    fun buttonsWithoutTextAreHiddenAndATapRunsItsHandlerThenCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var tapped = 0
        // `positiveTextRes` gives button 1 its text. With no secondary text given, button 2 has
        // none and is hidden.
        val dialog = CaptchaDialog(activity, styler, titleRes = R.string.ok, positiveTextRes = R.string.ok,
            onActionButton1Click = { tapped++; true })
        dialog.show()
        val button1 = dialog.findViewById<MaterialButton>(ViewIds.syntheticButtonAction1)

        assertEquals(View.VISIBLE, button1.visibility)
        assertEquals(View.GONE, dialog.findViewById<MaterialButton>(ViewIds.syntheticButtonAction2).visibility)
        // Button 1 shows the positive text, resolved from `R.string.ok`.
        assertEquals(activity.getString(R.string.ok), button1.text.toString())
        button1.performClick()
        assertEquals(1, tapped)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aHandlerAnsweringFalseKeepsTheSheetOpen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // `secondaryTextRes` makes button 2 visible. Its handler returns false.
        val dialog = CaptchaDialog(activity, styler, titleRes = R.string.ok, secondaryTextRes = R.string.cancel, onActionButton2Click = { false })
        dialog.show()
        dialog.findViewById<MaterialButton>(ViewIds.syntheticButtonAction2).performClick()
        // A false result keeps the sheet showing after the tap.
        assertTrue(dialog.isShowing)
    }
}
