package jp.bralevio.android.core.post

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager for the image viewer that tolerates touch events the base class rejects.
 */
class ImageViewerViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // An IllegalArgumentException from the superclass is swallowed and treated as not intercepted
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (error: IllegalArgumentException) {
            false
        }
    }
}
