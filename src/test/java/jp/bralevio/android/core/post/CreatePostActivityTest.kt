package jp.bralevio.android.core.post

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.main.MainActivity
import com.yalantis.ucrop.UCropActivity
import java.io.File
import jp.bralevio.android.core.R
import jp.bralevio.android.core.timeline.Timelines.post
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreatePostActivityTest {

    /** Signs up with [followers] followers on the server and opens the composer from the Home page's button. */
    private fun compose(followers: Int = 10): CreatePostActivity {
        val me = AppTesting.signUp()
        (1..followers).forEach { i ->
            val fan = AppTesting.otherUser("Fan$i")
            synchronized(server.state) { server.state.follows[fan.id to me.id] = server.state.nextId() }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = AppTesting.launch(MainActivity::class.java).get()
        main.findViewById<View>(com.drademex.marinchat.R.id.fab).performClick()
        AppTesting.settle(200)
        return AppTesting.launch(CreatePostActivity::class.java, shadowOf(main).nextStartedActivity).get()
    }

    /** Picks a [width]x8 image in the gallery through the composer's picker and its crop screen. */
    private fun pickImage(activity: Activity, width: Int) {
        val file = File(activity.cacheDir, "gallery$width.jpg").apply {
            outputStream().use { Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        activity.findViewById<View>(R.id.buttonMedia).performClick()
        AppTesting.settle(200)
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
        AppTesting.settle(200)
        val cropIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropIntent).setup().get()
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    private fun images(activity: Activity): RecyclerView = activity.findViewById(R.id.recyclerImages)

    @Test
    fun aPostWithTextATagAndAnImageIsUploadedAndCreated() {
        post(AppTesting.otherUser("Ren"), "hello #cats")
        val create = compose()
        val edit = create.findViewById<EditText>(R.id.editPost)
        edit.setText("sunny #c")
        edit.setSelection(edit.length())
        edit.text.append("a")
        AppTesting.settle(1300)
        val tags = create.findViewById<RecyclerView>(R.id.recyclerHashtags)
        AppTesting.waitFor("the recommended tags") { tags.adapter!!.itemCount > 0 }
        tags.measure(0, 0); tags.layout(0, 0, 1080, 2000)
        tags.getChildAt(0).performClick()
        assertEquals("sunny #cats ", edit.text.toString())

        pickImage(create, 16)
        AppTesting.waitFor("the picked image") { images(create).adapter!!.itemCount == 1 }
        create.findViewById<View>(R.id.buttonPost).performClick()
        assertTrue(create.isFinishing)
        AppTesting.waitFor("the post") { synchronized(server.state) { server.state.posts.values.any { it.text == "sunny #cats" } } }
        synchronized(server.state) {
            val sent = server.state.posts.values.single { it.text == "sunny #cats" }
            assertTrue(server.state.uploads.containsKey(sent.attachments[0]))
        }
    }
}
