/*
 * Checks that a profile icon picked from the gallery is cropped to a square before it is uploaded.
 * The test plays the outside steps by hand. It answers the chooser's request with a wide JPEG
 * behind a FileProvider URI, builds UCropActivity from the crop intent the screen then starts, and
 * returns the crop's result. After saving, the uploaded bytes are decoded and must have equal
 * width and height.
 */
package jp.bralevio.android.core.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.yalantis.ucrop.UCropActivity
import java.io.File
import jp.bralevio.android.core.R
import jp.bralevio.android.core.setting.profile.ProfileSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaChooserFragmentTest {

    @Test
    fun theProfileIconPickedInTheGalleryIsCroppedSquareAsAsked() {
        val me = AppTesting.signUp()
        // Permissions are granted up front so the icon button opens the chooser at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val edit = AppTesting.launch(ProfileSettingsActivity::class.java).get()
        edit.findViewById<View>(R.id.buttonProfileIcon).performClick()
        AppTesting.settle(200)
        val wide = File(edit.cacheDir, "wide.jpg").apply {
            // A 16x8 image is twice as wide as it is tall, so a square upload shows a crop took
            // place rather than the picture passing through.
            outputStream().use { Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val chooser = shadowOf(edit).nextStartedActivityForResult
        // The URI's authority is the package name plus ".fileprovider", and the answer goes back
        // through the chooser request's own intent.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(edit, edit.packageName + ".fileprovider", wide)))
        AppTesting.settle(200)
        val cropIntent = shadowOf(edit).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropIntent).setup().get()
        // The crop activity's recorded result code and intent are handed back to the profile
        // screen as the crop's result.
        shadowOf(edit).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        AppTesting.settle(500)

        val menu = edit.findViewById<Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        AppTesting.waitFor("the new icon") { edit.isFinishing }
        // The upload is found through the key the server stored as the user's profileIcon.
        val icon = synchronized(server.state) { server.state.uploads[server.state.users[me.id]!!.profileIcon]!! }
        val bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.size)
        assertEquals(bitmap.height, bitmap.width)
    }
}
