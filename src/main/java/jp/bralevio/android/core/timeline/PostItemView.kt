/*
 * Renders one timeline post row and connects its controls to the timeline and post presenters.
 * setUpClickListeners attaches the handlers and builds the like animation, while bindItem fills
 * the row from a PostTimelineItem: author, time, reply chip, text with optional hashtag links, an
 * image grid, like and reply counts, thread connector lines and the posting overlays. Each click
 * handler reads the currently bound item, and the like handler calls bind again so the row shows
 * the toggled state. clearContent empties the container that bindItem adds the image grid to, so
 * grids from earlier binds don't pile up.
 */
package jp.bralevio.android.core.timeline

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.image.ImageLoader as MediaList
import app.date.TimeFormatter

import com.google.android.material.button.MaterialButton

import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.PostPresenter
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.extension.statusText
import jp.bralevio.android.core.base.TimelinePresenter
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.text.HashtagUtil
import jp.bralevio.common.text.applySpans
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.createStateDrawable
import jp.bralevio.common.view.dpToPx
import jp.bralevio.common.view.setOnClick as onClick
import jp.bralevio.common.view.setOnClick as setClickAction

/**
 * Takes only collaborators through its constructor; the post itself arrives per bind as a
 * PostTimelineItem, so one instance serves whatever item is bound.
 */
class PostItemView(
    private val viewConfig: ButtonStyler,
    private val featureConfig: FeatureConfig,
    private val imageLoader: ImageLoader,
    private val presenter: TimelinePresenter,
    private val postPresenter: PostPresenter,
    private val appConfig: AppConfig,
    private val navigator: ScreenNavigator
) : BaseItemView<PostTimelineItem>(LayoutRes.item_timeline_post) {

    override fun isForItem(item: Any): Boolean {
        // Accepts only PostTimelineItem; any other timeline object is left to other item views.
        return item is PostTimelineItem
    }

    override fun setUpClickListeners() {
        val buttonInReplyTo = containerView().findViewById<MaterialButton>(ViewIds.buttonReplyInfo)
        buttonInReplyTo.onClick {
            // Does nothing when the post is not a reply, so a hidden chip can never open a null
            // target.
            item.post.inReplyToPost?.also {
                postPresenter.onReplyChipClicked(
                    it,
                    containerView().findViewById<MaterialButton>(ViewIds.buttonReplyInfo)
                )
            }
        }

        val layoutContent = containerView().findViewById<ConstraintLayout>(ViewIds.layoutContent)
        // The lambda receives the bound PostTimelineItem, so every handler below acts on the post
        // shown at tap time rather than one captured when the listener was set.
        onItemClick(layoutContent) {
            presenter.onPostClicked(it.post, false)
        }

        val imageAvatar = containerView().findViewById<ImageView>(ViewIds.imageAvatar)
        onItemClick(imageAvatar) {
            presenter.onUserClicked(it.post, false)
        }

        val imageReply = containerView().findViewById<ImageView>(ViewIds.imageReply)
        onItemClick(imageReply) {
            postPresenter.onReplyClicked(it.post)
        }

        val imageReport = containerView().findViewById<ImageView>(ViewIds.imageReport)
        onItemClick(imageReport) {
            postPresenter.onReportClicked(it.post)
        }

        val imageDelete = containerView().findViewById<ImageView>(ViewIds.imageDelete)
        onItemClick(imageDelete) {
            postPresenter.onDeleteClicked(it.post)
        }

        // The animator is built once here and reused on every like tap; it targets the same view
        // as imageLike below.
        val animatedHeart = containerView().findViewById<ImageView>(ViewIds.imageLike)
        // Set up the "liked" animation
        val likeAnimator =
            ObjectAnimator
                .ofPropertyValuesHolder(
                    animatedHeart,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f),
                    PropertyValuesHolder.ofFloat(
                        View.TRANSLATION_Z,
                        containerView().findViewById<ImageView>(ViewIds.imageLike)
                            .dpToPx(4.0f).toFloat()
                    )
                ).apply {
                    // With REVERSE and one repeat, the icon grows to 1.5x and rises 4 dp over 100
                    // ms, then plays back to rest over another 100 ms, 200 ms in all.
                    duration = 100
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = 1
                }

        val imageLike = containerView().findViewById<ImageView>(ViewIds.imageLike)
        // The drawable carries a default and an active color, and bindLikes sets isActivated from
        // post.liked to switch the icon between them.
        imageLike.setImageDrawable(
            imageLike
                .context
                .createStateDrawable(
                    viewConfig.likeIcon(), ColorRes.like_default,
                    viewConfig.likeActiveColor()
                )
        )
        onItemClick(imageLike) {
            postPresenter.onLikeClicked(it.post)
            // Rebinds right after the presenter handles the tap, so the icon state and count are
            // read again from the post before the liked check below.
            bind(it)

            // The animation plays only when the tap ends in the liked state; unliking updates the
            // icon without the pop.
            if (it.post.liked) {
                likeAnimator.start()
            }
        }

        val textLikesCount = containerView().findViewById<TextView>(ViewIds.textLikersCount)
        onItemClick(textLikesCount) {
            presenter.openReplyTo(it.post)
        }

        val imagePostingResend = containerView().findViewById<ImageView>(ViewIds.imagePostingResend)
        onItemClick(imagePostingResend) {
            postPresenter.onQuickReply(it.post)
        }

        val imagePostingRemove = containerView().findViewById<ImageView>(ViewIds.imagePostingRemove)
        onItemClick(imagePostingRemove) {
            postPresenter.onPostRemoved(it.post)
        }

        // Give the posting cover a no-op click action
        val viewPostingCover = containerView().findViewById<View>(ViewIds.viewPostingCover)
        // The cover gets a click action that does nothing, so taps on a row still being posted
        // land on the cover instead of the controls under it.
        viewPostingCover.setClickAction {}
    }

    override fun clearContent() {
        // bindItem adds views to this container on each bind, so it is emptied before the base
        // cleanup; without this, rebinding would stack image grids.
        containerView().findViewById<LinearLayout>(ViewIds.viewPostContent).removeAllViews()
        super.clearContent()
    }

    private fun bindLikes(post: Post) {
        containerView().findViewById<ImageView>(ViewIds.imageLike).isActivated = post.liked
        containerView().findViewById<TextView>(ViewIds.textLikeCount).apply {
            // A count of 0 hides the label; a count of 3 shows it with the text 3.
            visibility = if (post.likesCount > 0) View.VISIBLE else View.GONE
            text = post.likesCount.toString()
        }
    }

    override fun bindItem(item: PostTimelineItem) {
        val post = item.post
        // Load the post avatar
        imageLoader.loadAvatar(post.user, containerView().findViewById<ImageView>(ViewIds.imageAvatar))

        // Display the user posting
        val user = post.user
        containerView().findViewById<TextView>(ViewIds.textNickname).text = user?.nickname
        containerView().findViewById<TextView>(ViewIds.status).text =
            user?.statusText(context.resources, featureConfig)
        containerView().findViewById<TextView>(ViewIds.textTime).text =
            TimeFormatter.formatRelative(post.createdAt)

        // Check if the current user is the author of this post
        val isFromCurrentUser = user == presenter.getCurrentUser()

        // Display the "report" button if the post is not from the current user
        containerView().findViewById<ImageView>(ViewIds.imageReport).setVisibility(
            if (isFromCurrentUser) View.GONE else View.VISIBLE
        )

        // Display the "delete" button if the post is from the current user
        containerView().findViewById<ImageView>(ViewIds.imageDelete).setVisibility(
            if (isFromCurrentUser) View.VISIBLE else View.GONE
        )

        // In reply to button
        val inReplyTo = post.inReplyToPost
        val buttonInReplyTo = containerView().findViewById<MaterialButton>(ViewIds.buttonReplyInfo)
        buttonInReplyTo.setVisibility(if (inReplyTo != null) View.VISIBLE else View.GONE)
        // The text is set even when the chip is hidden; it is only seen when inReplyTo is
        // non-null.
        buttonInReplyTo.text = ("to: " + inReplyTo?.user?.nickname)

        // Post text
        containerView().findViewById<TextView>(ViewIds.textPostText).text = post.text
        // Linkify runs on the text just set, so it must follow that assignment; later the text
        // view is hidden when the text is empty.
        if (featureConfig.isHashtagEnabled()) {
            HashtagUtil.linkify(
                containerView().findViewById<TextView>(ViewIds.textPostText),
                appConfig.deepLinkSchemeHashtag
            )
        }

        // Display the attachments
        post.attachmentThumbnail?.also {
            // Create a new grid of images
            val imageGrid = PostImageGrid(context)
            val mediaList = MediaList.from(imageGrid.context)
            imageGrid.bind(mediaList, navigator, post)

            // The grid is added only when the post has a thumbnail; otherwise the container keeps
            // no children and is hidden further down because its childCount is 0.
            containerView().findViewById<LinearLayout>(ViewIds.viewPostContent).addView(imageGrid)
        }

        bindLikes(post)

        // Display the number of replies of this post
        containerView().findViewById<TextView>(ViewIds.textReplyCount).apply {
            // Same rule as the like count: 0 hides the reply count, any positive value shows it.
            visibility = if (post.inReplyToPostCount > 0) View.VISIBLE else View.GONE
            text = post.inReplyToPostCount.toString()
        }

        // One presenter check drives both the divider and the likers line, so they are always
        // shown or hidden together.
        val displayLikesCount = presenter.isCurrentPostLiked(post)
        containerView().findViewById<View>(ViewIds.viewLikersCountDivider).setVisibility(
            if (displayLikesCount) View.VISIBLE else View.GONE
        )
        containerView().findViewById<TextView>(ViewIds.textLikersCount).apply {
            visibility = if (displayLikesCount) View.VISIBLE else View.GONE
            // The formatted likers string is given a bold span before display.
            text = context.getString(StringRes.likers_count, post.likesCount)
                .applySpans(listOf(StyleSpan(Typeface.BOLD)))
        }
        val previousPost = item.previousPost
        // previousPost and nextPost may be null at the edges of the list; the presenter decides
        // whether a thread link exists in each direction.
        containerView().findViewById<View>(ViewIds.viewConversationLineTop)
            .setVisibility(
                if (presenter.isChildOf(post, previousPost)) View.VISIBLE else View.GONE
            )
        val nextPost = item.nextPost
        val showLineEnd = presenter.isParentOf(post, nextPost)
        containerView().findViewById<View>(ViewIds.viewConversationLineBottom)
            .setVisibility(if (showLineEnd) View.VISIBLE else View.GONE)
        // The item divider is the inverse of the bottom line, so a post followed by its reply
        // shows a continuous thread line instead of a separator.
        containerView().findViewById<View>(ViewIds.viewItemDivider)
            .setVisibility(if (showLineEnd) View.GONE else View.VISIBLE)

        // Hide the post text if it is empty
        containerView().findViewById<TextView>(ViewIds.textPostText)
            .setVisibility(if (containerView().findViewById<TextView>(ViewIds.textPostText).text.isNotEmpty()) View.VISIBLE else View.GONE)

        // Hide the post content container if it has no children
        containerView().findViewById<LinearLayout>(ViewIds.viewPostContent).setVisibility(
            if (containerView().findViewById<LinearLayout>(ViewIds.viewPostContent).childCount != 0) View.VISIBLE else View.GONE
        )

        // Set up the posting cover
        val isPosting = post.id < 0
        // A negative id marks a post not yet confirmed; for example id -1 shows the cover, and the
        // failure layout appears only if isFailToSend is also true.
        containerView().findViewById<View>(ViewIds.viewPostingCover)
            .setVisibility(if (isPosting) View.VISIBLE else View.GONE)

        // Set up the posting fail layout
        containerView().findViewById<ConstraintLayout>(ViewIds.layoutPostingFail).setVisibility(
            if (isPosting && post.isFailToSend) View.VISIBLE else View.GONE
        )
    }
}
