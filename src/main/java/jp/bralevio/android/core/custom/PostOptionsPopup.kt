/*
 * Shows a post preview in a PopupWindow anchored under a given view, filled with the author's
 * avatar, nickname and status, the post text and its relative age. Tapping the avatar or the rest
 * of the popup dismisses it and hands the post to the matching callback. The content appears with
 * a circular reveal that runs once, after its first layout.
 */
package jp.bralevio.android.core.custom

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.support.Device
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.extension.statusText
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.dpToPx
import jp.bralevio.common.view.setOnClick as onClick

class PostOptionsPopup(
    private val context: Context,
    private val device: Device,
    private val featureConfig: FeatureConfig,
    private val imageLoader: ImageLoader,
    private val onPostUserClick: (Post) -> Unit,
    private val onPostItemClick: (Post) -> Unit
) {

    fun showPostPopup(post: Post, fromView: View) {
        val inflater = View.inflate(context, LayoutRes.popup_post, null)

        val imageAvatar = inflater.findViewById<ImageView>(ViewIds.imageAvatar)
        imageLoader.display(post.user, imageAvatar)

        // Without a user, nickname and status keep the layout's own text.
        post.user?.let { user ->
            val textNickname = inflater.findViewById<TextView>(ViewIds.textNickname)
            textNickname.text = user.nickname

            val textStatus = inflater.findViewById<TextView>(ViewIds.textStatus)
            textStatus.text = user.statusText(context.resources, featureConfig)
        }

        val textText = inflater.findViewById<TextView>(ViewIds.textText)
        textText.text = post.text

        val textTime = inflater.findViewById<TextView>(ViewIds.textTime)
        // createdAt is in seconds and is scaled to milliseconds; a minimum resolution of 0 lets
        // the span go down to seconds, with abbreviated units.
        textTime.text = DateUtils.getRelativeTimeSpanString(
            post.createdAt * DateUtils.SECOND_IN_MILLIS,
            System.currentTimeMillis(),
            0L,
            DateUtils.FORMAT_ABBREV_ALL
        )

        // Create popup
        val popupWindow = PopupWindow(
            inflater,
            device.displaySize.width - context.dpToPx(32F),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The avatar sits inside the root, so its own listener takes the tap and the post-item
        // callback does not fire for it.
        imageAvatar.onClick {
            popupWindow.dismiss()
            onPostUserClick(post)
        }
        inflater.onClick {
            popupWindow.dismiss()
            onPostItemClick(post)
        }
        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(fromView)
        revealOnLayout(inflater)
    }

    private fun revealOnLayout(view: View) {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener first makes the reveal run only on the first layout, not
                // on later relayouts.
                view.removeOnLayoutChangeListener(this)

                view.visibility = View.INVISIBLE
                // The reveal needs laid-out bounds, hence the wait for layout; it grows from the
                // top-left corner to a radius of the display width over 300 ms.
                val anim = ViewAnimationUtils.createCircularReveal(
                    view,
                    0,
                    0,
                    0f,
                    device.displaySize.width.toFloat()
                )
                anim.duration = 300
                view.visibility = View.VISIBLE
                anim.start()
            }
        })
    }
}
