/*
 * Reads its Args from the intent and builds a pager with one page per url. Each page is a plain
 * ImageView loaded by ImageLoader. The pager is set as the whole content and opened at startAt,
 * with an up button in the action bar.
 */
package jp.bralevio.android.core.profile

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.image.ImageLoader
import app.support.getArgs
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.post.ImageViewerViewPager
import kotlinx.android.parcel.Parcelize

/** Full-screen pager over one or more image urls (a profile icon, a post's images). */
class ImageViewerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = intent.getArgs<Args>()
        val imageLoader = ImageLoader.from(this)
        val pager = ImageViewerViewPager(this, null)
        pager.adapter = object : PagerAdapter() {
            // One page per url; an empty list gives a pager with no pages.
            override fun getCount() = args.imageUrls.size

            // Each page's object is its ImageView, so a view and an object match only when they
            // are the same instance.
            override fun isViewFromObject(view: View, item: Any) = view === item

            // Pages are created on demand as the pager needs them, and each one fills the pager.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                // The view is added to the container before its image starts loading.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                imageLoader.load(imageView, args.imageUrls[position])
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // Removing the view is all the cleanup needed, because the page object is that
                // view.
                container.removeView(item as View)
            }
        }
        setContentView(pager)
        // Set after the adapter is in place, so the pager has pages to move to.
        pager.currentItem = args.startAt
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    @Parcelize
    class Args(val imageUrls: List<String>, val startAt: Int, val transition: Boolean) : Parcelable
}
