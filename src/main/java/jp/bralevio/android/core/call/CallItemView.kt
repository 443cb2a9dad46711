/*
 * Renders one call participant and switches between a voice and a video layout according to the
 * Item flags. setupViews must run first, because it captures both ConstraintSets and wires the
 * ripples and the click handler. bindItem then swaps the layout only when the video flag changes,
 * and it sets the avatar, mute badges, ripples and the optional SurfaceView. animateRipples pulses
 * whichever ripple bindItem left visible, and findView caches every lookup.
 */
package jp.bralevio.android.core.call

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import jp.bralevio.android.core.R
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.android.core.moderation.CallViewHelper
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.ViewUtils

class CallItemView(private val imageLoader: ImageLoader, private val viewConfig: CallViewHelper, private val onItemClick: (CallItemView.Item) -> Unit) :
    BaseItemView<CallItemView.Item>(R.layout.item_call) {
    private val voiceConstraints = ConstraintSet()
    private val videoConstraints = ConstraintSet()
    private var viewCache: HashMap<Int, View?>? = null
    private var surfaceView: SurfaceView? = null
    /**
     * Holds the video flag of the last bind and starts false, so a first voice bind leaves the
     * layout as inflated.
     */
    private var videoOn: Boolean = false

    override fun isItem(item: Any) = item is Item

    override fun getItemId(item: Any) = (item as Item).user.id

    override fun setupViews() {
        voiceConstraints.clone(findView(R.id.layoutCallUser) as ConstraintLayout)
        videoConstraints.clone(getContext(), R.layout.item_call)

        viewConfig.setupRipple(findView(R.id.viewVoiceCallRipple)!!)
        setOnItemClick(findView(R.id.layoutCallUser) as ConstraintLayout, onItemClick)
        viewConfig.setupRipple(findView(R.id.viewVideoCallRipple)!!)
    }

    override fun cancelAnimations() {
        listOf(findView(R.id.viewVoiceCallRipple), findView(R.id.imagePlaceholderCallVoice) as ImageView)
            .forEach { it!!.animate().cancel() }
    }

    fun setSurfaceView(surfaceView: SurfaceView) {
        // Only one SurfaceView may be attached; a second call throws IllegalArgumentException.
        require(this.surfaceView == null)
        this.surfaceView = surfaceView
        (findView(R.id.layoutCallUser) as ConstraintLayout).addView(surfaceView, 0)
    }

    fun getSurfaceView() = surfaceView

    override fun bindItem(item: Item) {
        val user = item.user

        user.id.toString()
        // Constraints are applied only when the video flag changes, so a rebind with the same mode
        // keeps the current layout.
        if (item.isVideoOn != videoOn)
            (if (item.isVideoOn) videoConstraints else voiceConstraints).applyTo(findView(R.id.layoutCallUser) as ConstraintLayout)

        (findView(R.id.imageLayout) as FrameLayout).let {
            it.visibility = if (item.isVideoOn) View.INVISIBLE else View.VISIBLE
            // Muted audio dims the avatar frame to half opacity.
            it.alpha = if (item.isAudioOn) 1f else .5f
        }

        findView(R.id.viewVoiceCallRipple)!!.visibility =
            if (!item.isVideoOn && item.isAudioOn) View.VISIBLE else View.GONE
        // Ripples start transparent and become visible only while animatePulse runs.
        findView(R.id.viewVoiceCallRipple)!!.alpha = 0f
        findView(R.id.viewVideoCallRipple)!!.visibility =
            if (item.isVideoOn && item.isAudioOn && !item.isOpponent) View.VISIBLE else View.GONE
        findView(R.id.viewVideoCallRipple)!!.alpha = 0f

        imageLoader.loadProfileImage(
            user,
            findView(R.id.imagePlaceholderCallVoice) as ImageView
        )

        val speakerImageView = findView(R.id.imageMute) as ImageView
        speakerImageView.visibility =
            if (!item.isAudioOn && !item.isVideoOn && item.isOpponent) View.VISIBLE else View.GONE
        findView(R.id.backgroundImageMute)!!.visibility =
            if (speakerImageView.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        val micImageView = findView(R.id.imageMuteVideo) as ImageView
        micImageView.visibility =
            if (!item.isAudioOn && item.isVideoOn && item.isOpponent) View.VISIBLE else View.GONE
        findView(R.id.backgroundImageMuteVideo)!!.visibility =
            if (micImageView.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        surfaceView?.let { it.isVisible = item.isVideoOn }
        videoOn = item.isVideoOn

        findView(R.id.imageLayout).let {
            val flUserIcon = it as FrameLayout
            val layoutParams = flUserIcon.layoutParams as ConstraintLayout.LayoutParams
            // An opponent or a video tile gets a width of 230f and any other tile 160f, both
            // passed through ViewUtils.dpToPx.
            layoutParams.width = ViewUtils.dpToPx(
                getContext(),
                if (item.isOpponent || item.isVideoOn) 230f else 160f
            )
            flUserIcon.layoutParams = layoutParams
        }
    }

    private fun animatePulse(v: View, scale: Float) {
        // Levels at or below 0.02 start no pulse.
        if (scale <= 0.02f) return

        ViewUtils.setScale(v, 0.7f)
        v.setAlpha(0.6f)

        // The view grows from 0.7 to 1 + scale * 0.5 over 500 while fading in, then shrinks back
        // to 0.7 and fades out. For example, a scale of 0.4 peaks at 1.2.
        ViewUtils.scaleTo(ViewUtils.animate(v, 500), 1f + scale * 0.5f)
            .alpha(1f)
            .withEndAction {
                ViewUtils.scaleTo(ViewUtils.animate(v, 500), 0.7f)
                    .alpha(0f)
            }
    }

    fun animateRipples(scale: Float) {
        val decorBg = findView(R.id.viewVideoCallRipple)!!
        if (decorBg.visibility == View.VISIBLE)
            animatePulse(decorBg, scale)

        val bg = findView(R.id.viewVoiceCallRipple)!!
        if (bg.visibility == View.VISIBLE)
            animatePulse(bg, scale)
    }

    /**
     * A null lookup is also stored, but the cache read then returns null, so the view is searched
     * again on the next call.
     */
    override fun findView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![viewId]
        if (view == null) {
            val root = itemView
            view = root.findViewById(viewId)
            viewCache!![viewId] = view
        }

        return view
    }

    /**
     * isOpponent widens the avatar frame, is required for either mute badge and hides the video
     * ripple.
     */
    data class Item(val user: User, val isOpponent: Boolean, val isAudioOn: Boolean, val isVideoOn: Boolean)
}
