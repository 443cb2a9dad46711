/*
 * Sets the server's latest Android version config to "999999" and launches `MainActivity`. It
 * checks that the update dialog shows its message and that the positive button opens a view intent
 * for this package's store page.
 */
package jp.bralevio.android.core.common

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateDialogControllerTest {

    @Test
    fun aNewerVersionOnTheServerPromptsAnUpdateThatOpensTheStore() {
        AppTesting.signUp()
        synchronized(server.state) { server.state.config["latest_android_version"] = "999999" }
        val launcher = AppTesting.launch(MainActivity::class.java)
        // A pause/resume cycle takes the activity through `onResume` again before everything
        // settles.
        launcher.pause().resume()
        AppTesting.settle()

        val main = launcher.get()
        val dialog = AppTesting.dialogWith(main.getString(R.string.new_version)) as AlertDialog
        assertTrue(AppTesting.texts(dialog.window!!.decorView).contains("A new version of MarinChat is available. Please update the app."))
        // Drains the intents started earlier, so the next one read is the one the update button
        // starts.
        while (shadowOf(main).nextStartedActivity != null) Unit
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTesting.settle()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link is identified by "details?id=" followed by the package name. `dataString`
        // is passed as the failure message.
        assertTrue(store.dataString, store.dataString!!.contains("details?id=" + main.packageName))
    }
}
