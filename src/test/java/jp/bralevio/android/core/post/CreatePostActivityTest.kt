/*
 * Tests the post composer opened from the Home page's button. It covers hashtag suggestions, image
 * picking through the picker and the crop screen, the limits checked before anything is sent,
 * reordering in the selected-images screen, and resending a post the server refused. Activity
 * results are fed back by hand with receiveResult, taking each started intent off its queue first.
 * Checks of uploads compare against server state under its lock.
 */
package jp.bralevio.android.core.post

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yalantis.ucrop.UCropActivity
import java.io.File
import jp.bralevio.android.core.R
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.profile.ProfileFragment
import jp.bralevio.android.core.timeline.Timelines.post
import jp.bralevio.common.view.DelegateListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class CreatePostActivityTest {

    /**
     * Set by compose(). The refused-post test needs main for its dialog and composer to destroy
     * the composer.
     */
    private lateinit var main: MainActivity
    private lateinit var composer: ActivityController<CreatePostActivity>

    /** Signs up with [followers] followers on the server and opens the composer from the Home page's button. */
    private fun compose(followers: Int = 10): CreatePostActivity {
        val me = AppTesting.signUp()
        (1..followers).forEach { i ->
            val fan = AppTesting.otherUser("Fan$i")
            // A follow is keyed by the pair (follower, followee).
            synchronized(server.state) { server.state.follows[fan.id to me.id] = server.state.nextId() }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main = AppTesting.launch(MainActivity::class.java).get()
        main.findViewById<View>(com.drademex.marinchat.R.id.fab).performClick()
        AppTesting.settle(200)
        composer = AppTesting.launch(CreatePostActivity::class.java, shadowOf(main).nextStartedActivity)
        // The for-result record of the same start is taken off the queue and dropped.
        shadowOf(main).nextStartedActivityForResult
        return composer.get()
    }

    /** Picks a [width]x8 image in the gallery through the composer's picker and its crop screen. */
    private fun pickImage(activity: CreatePostActivity, width: Int) {
        val before = picked(activity)
        AppTesting.settle(1100) // the picker opens at most once a second
        // The width makes each picked file tell itself apart: a width×8 JPEG.
        val file = File(activity.cacheDir, "gallery$width.jpg").apply {
            outputStream().use { Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        activity.findViewById<View>(R.id.buttonMedia).performClick()
        AppTesting.settle(200)
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The file is offered through the app's FileProvider authority, the package name plus
        // ".fileprovider", as a gallery would.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
        AppTesting.settle(200)
        crop(activity)
        // A pick is done once the held image count has gone up by one.
        AppTesting.waitFor("the picked image") { picked(activity) == before + 1 }
    }

    /** Answers the crop screen that [activity] opened last as the crop screen does. */
    private fun crop(activity: Activity) {
        val cropIntent = shadowOf(activity).nextStartedActivityForResult.intent
        // The crop screen is built and set up from the intent, and its own result code and data go
        // back to the caller.
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropIntent).setup().get()
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    private fun images(activity: Activity): RecyclerView = activity.findViewById(R.id.recyclerImages)

    /** The row of [list] at [position], laid out. */
    private fun rowAt(list: RecyclerView, position: Int): View {
        // Lays the list out 1080×4000 px after scrolling, so the holder exists. The !! fails if it
        // still does not.
        list.scrollToPosition(position); list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The images the composer holds: its tiles, the "+N" tile counting those it stands for. */
    private fun picked(activity: Activity) =
        (images(activity).adapter as DelegateListAdapter).items.sumOf { if (it is ImageCounterViewModel) it.count else 1 }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aPostWithTextATagAndAnImageIsUploadedAndCreated() {
        // Ren's post gives "#cats" for the typed "#ca" to suggest.
        post(AppTesting.otherUser("Ren"), "hello #cats")
        val create = compose()
        val edit = create.findViewById<EditText>(R.id.editPost)
        edit.setText("sunny #c")
        edit.setSelection(edit.length())
        // The last letter is typed at the cursor, so the edit reads as typing "#ca".
        edit.text.append("a")
        AppTesting.settle(1300)
        val tags = create.findViewById<RecyclerView>(R.id.recyclerHashtags)
        AppTesting.waitFor("the recommended tags") { tags.adapter!!.itemCount > 0 }
        tags.measure(0, 0); tags.layout(0, 0, 1080, 2000)
        tags.getChildAt(0).performClick()
        // The suggestion replaces "#ca" with "#cats " plus a space. The post is sent trimmed as
        // "sunny #cats".
        assertEquals("sunny #cats ", edit.text.toString())

        pickImage(create, 16)
        // The text field, the picked image with its remove and edit buttons, and the image and post buttons show apart.
        val tile = listOf(R.id.imageView, R.id.imageRemove, R.id.imageEdit).map { images(create).getChildAt(0).findViewById<ImageView>(it) }
        val media = create.findViewById<ImageView>(R.id.buttonMedia)
        AppTesting.assertShownApart(edit, *tile.toTypedArray(), media, create.findViewById(R.id.buttonPost))
        assertTrue((tile + media).all { it.drawable != null })
        create.findViewById<View>(R.id.buttonPost).performClick()
        // The composer finishes at once, and the post with its upload arrives on the server later.
        assertTrue(create.isFinishing)
        AppTesting.waitFor("the post") { synchronized(server.state) { server.state.posts.values.any { it.text == "sunny #cats" } } }
        synchronized(server.state) {
            val sent = server.state.posts.values.single { it.text == "sunny #cats" }
            // The first attachment is the id of an upload held by the server.
            assertTrue(server.state.uploads.containsKey(sent.attachments[0]))
        }
    }

    @Test
    fun fewFollowersABanWordOrNothingToPostStopThePostBeforeAnythingIsSent() {
        // Nine followers is one short of the ten required for images.
        val create = compose(followers = 9)
        create.findViewById<View>(R.id.buttonMedia).performClick()
        AppTesting.settle(200)
        val followersNeeded = create.getString(StringRes.imageFollowersRequired, 10)
        assertNotNull(AppTesting.dialogWith(followersNeeded))
        // No picker was started.
        assertNull(shadowOf(create).nextStartedActivityForResult)
        AppTesting.dialogWith(followersNeeded)!!.dismiss()
        AppTesting.settle(600) // the dialogs show at most one each half second

        create.findViewById<View>(R.id.buttonPost).performClick()
        // With no text, tapping post keeps the composer open.
        assertFalse(create.isFinishing)
        create.findViewById<EditText>(R.id.editPost).setText("see forbiddenword here")
        create.findViewById<View>(R.id.buttonPost).performClick()
        AppTesting.settle(300)
        assertNotNull(AppTesting.dialogWith(create.getString(StringRes.banWordContained)))
        assertFalse(create.isFinishing)
        // No post of any user reached the server.
        assertEquals(emptyList<String>(), synchronized(server.state) { server.state.posts.values.map { "${it.userId} ${it.text}" } })
    }

    @Test
    fun anEditedImageKeepsItsPlaceNineAtMostAndTheSelectedImagesScreenReordersAndRemoves() {
        val create = compose()
        pickImage(create, 11)
        pickImage(create, 12)
        AppTesting.waitFor("two images") { images(create).adapter!!.itemCount == 2 }
        // Editing the first crops it again in its place; a later pick is added after the others.
        rowAt(images(create), 0).findViewById<View>(R.id.imageEdit).performClick()
        AppTesting.settle(200)
        crop(create)
        AppTesting.settle(500)
        assertEquals(2, images(create).adapter!!.itemCount)
        (13..19).forEach { pickImage(create, it) }
        // Three tiles show, and the fourth, "+6", stands for images four to nine.
        assertEquals(4, images(create).adapter!!.itemCount)

        create.findViewById<View>(R.id.buttonMedia).performClick()
        AppTesting.settle(200)
        assertNotNull(AppTesting.dialogWith(create.getString(StringRes.imageCountLimit, 9)))
        // At nine images the media button only shows the limit dialog and starts no picker.
        assertNull(shadowOf(create).nextStartedActivityForResult)
        AppTesting.dialogWith(create.getString(StringRes.imageCountLimit, 9))!!.dismiss()

        // The "+6" tile shows the fourth image and opens all nine.
        val tile = rowAt(images(create), 3).findViewById<ImageView>(R.id.imageThumbnail)
        assertEquals("+6", rowAt(images(create), 3).findViewById<TextView>(R.id.textCounter).text.toString())
        // The "+6" tile's thumbnail is 14 px wide, so it shows the fourth image.
        assertEquals(14, (tile.drawable as BitmapDrawable).bitmap.width)
        tile.performClick()
        val opened = shadowOf(create).nextStartedActivityForResult
        val picked = ScreenNavigator.getSelectedImages(opened.intent).map { it.filePath }
        assertEquals(9, picked.size)
        val screen = AppTesting.launch(ShowSelectedImagesActivity::class.java, opened.intent).get()
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView).also { rowAt(it, 0) }
        // Dragging the first image onto the third, then removing the image now second.
        val drag = (0 until grid.itemDecorationCount).map { grid.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The helper's private callback is read by its field, so the move runs without a touch
        // gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(drag) as ItemTouchHelper.Callback
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(0)!!, grid.findViewHolderForAdapterPosition(2)!!)
        // Moving 0 onto 2 gives [p1, p2, p0, p3…]. Removing position 1 then drops p2, leaving [p1,
        // p0, p3…p8].
        rowAt(grid, 1).findViewById<View>(R.id.imageRemove).performClick()
        AppTesting.settle(200)
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        // Going back finishes the screen, and its result goes back to the composer.
        shadowOf(create).receiveResult(opened.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        AppTesting.settle(200)

        create.findViewById<View>(R.id.buttonPost).performClick()
        val expected = listOf(picked[1], picked[0]) + picked.drop(3)
        AppTesting.waitFor("the post") { synchronized(server.state) { server.state.posts.isNotEmpty() } }
        synchronized(server.state) {
            val sent = server.state.posts.values.single()
            // The uploaded bytes match the expected files in order.
            assertEquals(expected.map { File(it).readBytes().toList() }, sent.attachments.filterNotNull().map { server.state.uploads[it]!!.toList() })
        }
    }

    @Test
    fun aPostTheServerRefusesIsToldShownFailedOnTheProfileAndSentAgain() {
        val create = compose()
        val me = AppTesting.koin<UserInteractor>().requireCurrentUser()
        // The server refuses posts from this user until the captcha is passed.
        synchronized(server.state) { server.state.users[me.id]!!.captchaRequired = true }
        create.findViewById<EditText>(R.id.editPost).setText("second try")
        pickImage(create, 20)
        AppTesting.waitFor("the picked image") { images(create).adapter!!.itemCount == 1 }
        create.findViewById<View>(R.id.buttonPost).performClick()
        // The composer is destroyed right after the tap, so the failure has to show on main.
        composer.pause().stop().destroy()

        // The failure is told on the screen below: here the server asks for a captcha.
        val title = main.getString(com.drademex.marinchat.R.string.captcha_title)
        AppTesting.waitFor("the captcha") { AppTesting.dialogWith(title) != null }
        AppTesting.dialogWith(title)!!.findViewById<View>(com.drademex.marinchat.R.id.syntheticButtonAction1).performClick()
        // The dialog's action passes the captcha on the server.
        AppTesting.waitFor("the captcha to pass") { synchronized(server.state) { !server.state.users[me.id]!!.captchaRequired } }

        main.findViewById<BottomNavigationView>(com.drademex.marinchat.R.id.bottomNavigationView).selectedItemId = com.drademex.marinchat.R.string.my_navigation_profile
        AppTesting.settle()
        val profile = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        val list = profile.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun row(): View? {
            list.measure(0, 0); list.layout(0, 0, 1080, 6000)
            // Lays the list out 1080×6000 px and returns the first row whose texts include "second
            // try".
            return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "second try" in AppTesting.texts(it) }
        }
        AppTesting.waitFor("the failed post") { row()?.findViewById<View>(R.id.layoutPostingFail)?.isShown == true }
        // While unsent, the post lies under its cover, which takes the taps meant for its buttons.
        assertEquals(row()!!.findViewById<View>(R.id.layoutContent).height, row()!!.findViewById<View>(R.id.viewPostingCover).height)
        row()!!.findViewById<View>(R.id.imagePostingResend).performClick()
        AppTesting.waitFor("the post") { synchronized(server.state) { server.state.posts.isNotEmpty() } }
        AppTesting.waitFor("the sent post on the profile") { row()?.findViewById<View>(R.id.viewPostingCover)?.isShown == false }
        synchronized(server.state) {
            val sent = server.state.posts.values.single()
            assertEquals("second try", sent.text)
            assertTrue(server.state.uploads.containsKey(sent.attachments[0]))
        }
        // Only one row holds the post, so the resent post takes the failed row's place.
        assertEquals(1, (0 until list.childCount).count { "second try" in AppTesting.texts(list.getChildAt(it)) })
    }
}
