/*
 * Checks that tapping one image in a post's image grid opens the image viewer at that image,
 * showing the whole image rather than a cropped one. The post gets three attachment names, but
 * only the second has bytes on the fake server. So exactly one page can ever load a drawable, and
 * that page's aspect ratio is compared with the source image.
 */
package jp.bralevio.android.core.profile

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.R
import jp.bralevio.android.core.post.ImageViewerViewPager
import jp.bralevio.android.core.timeline.TimelineType
import jp.bralevio.android.core.timeline.Timelines.post
import jp.bralevio.android.core.timeline.Timelines.row
import jp.bralevio.android.core.timeline.Timelines.shownTexts
import jp.bralevio.android.core.timeline.Timelines.timeline
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class ImageViewerActivityTest {

    @Test
    fun aPostImageOpensTheViewerAtThatImageShownWhole() {
        val pics = post(AppTesting.otherUser("Ren"), "pics")
        // An 80 by 40 PNG, so the expected ratio is 80 / 40 = 2.0.
        val wide = ByteArrayOutputStream().also { Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        synchronized(server.state) {
            (0 until 3).forEach { pics.attachments[it] = "pic$it.png" }
            server.state.uploads["pic1.png"] = wide.toByteArray()
        }
        AppTesting.signUp()
        val main = AppTesting.launch(MainActivity::class.java).get()
        val all = timeline(main, TimelineType.ALL)
        AppTesting.waitFor("the posts") { "pics" in shownTexts(all) }
        // Inside the post content, the first child is the grid, whose first child holds the
        // images; child 1 is the second image, pic1.png.
        val grid = row(all, "pics").findViewById<ViewGroup>(R.id.viewPostContent).getChildAt(0) as ViewGroup
        (grid.getChildAt(0) as ViewGroup).getChildAt(1).performClick()

        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val pager = viewer.findViewById<View>(android.R.id.content).let { (it as ViewGroup).getChildAt(0) } as ImageViewerViewPager
        assertEquals(3, pager.adapter!!.count)
        // The pager opens at index 1, the image that was tapped.
        assertEquals(1, pager.currentItem)
        // The whole image, fitted to the screen: as wide again as it is high, not cut to a circle.
        val image = (0 until pager.childCount).map { pager.getChildAt(it) as ImageView }
        AppTesting.waitFor("the image") { image.any { it.drawable != null } }
        val shown = image.mapNotNull { it.drawable }.single()
        // The drawable's intrinsic size must keep the 2:1 ratio within 0.05.
        assertEquals(2.0, shown.intrinsicWidth.toDouble() / shown.intrinsicHeight, 0.05)
    }
}
