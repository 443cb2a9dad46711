/*
 * Renders a User row with an avatar, a nickname, and either a follow action button or
 * accept/reject icons. The constructor lambdas decide for each user which controls show and what
 * each click does. onAttach wires the content, accept and reject clicks and builds the icon
 * drawables once. onBind picks visibility and loads the avatar through imageLoader, and the follow
 * button wrapper is created lazily on the first bind that needs it.
 */
package jp.bralevio.android.core.common.items

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.drawable.RippleStateDrawable
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.follow.FollowButtonView
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getTintedIcon
import jp.bralevio.common.view.lazyNone

/**
 * With the defaults, no accept/reject icons and no action button show, clicks do nothing, and the
 * long click returns false.
 */
class UserItem(
    private val imageLoader: ImageLoader,
    private val isAcceptRejectVisible: (User) -> Boolean = { false },
    private val getActionButtonType: (User) -> FollowButtonView.FollowType? = { null },
    private val onItemClick: (User) -> Unit = {},
    private val onItemLongClick: (User) -> Boolean = { false },
    private val onActionClick: (User) -> Unit = {},
    private val onAcceptClick: (User) -> Unit = {},
    private val onRejectClick: (User) -> Unit = {},
) : BaseItemView<User>(LayoutRes.ITEM_USER) {

    // The FollowButtonView is built on first access only; its click reads currentItem at click
    // time, so it acts on the user bound then, not the one bound when it was created.
    private val actionButtonLazy = lazyNone {
        containerView.findViewById<FrameLayout>(ViewIds.actionButton)
            .run { FollowButtonView(this) { onActionClick(currentItem) } }
    }
    private val actionButton get() = actionButtonLazy.value

    override fun accepts(item: Any): Boolean = item is User

    override fun onAttach() {
        containerView.findViewById<ConstraintLayout>(ViewIds.viewContent)
            .setOnItemClick(onItemClick)
        containerView.findViewById<ConstraintLayout>(ViewIds.viewContent)
            .onItemLongClick(onItemLongClick)

        // Icon and ripple background don't depend on the user, so they are set once here rather
        // than in onBind.
        containerView.findViewById<ImageView>(ViewIds.imageAccept).apply {
            setOnItemClick(onAcceptClick)
            setImageDrawable(context.getTintedIcon(TintRes.ACCEPT_ICON, ColorRes.ACCEPT_COLOR))
            background = RippleStateDrawable(
                resources, ColorRes.RIPPLE, ColorRes.ACCEPT_COLOR, strokeWidthDp = 1f,
            )
        }

        containerView.findViewById<ImageView>(ViewIds.imageReject).apply {
            setOnItemClick(onRejectClick)
            setImageDrawable(context.getTintedIcon(TintRes.REJECT_ICON, ColorRes.REJECT_COLOR))
            background = RippleStateDrawable(
                resources, ColorRes.RIPPLE, ColorRes.REJECT_COLOR, strokeWidthDp = 1f,
            )
        }
    }

    override fun onBind(item: User) {
        val followButtonType = getActionButtonType(item)
        val acceptReject = isAcceptRejectVisible(item)
        // bindType runs only for a non-null type, so the lazy button is never built for views
        // whose users all have none.
        followButtonType?.run { actionButton.bindType(this) }
        // Accept/reject takes precedence: a non-null type with acceptReject true hides the action
        // button and shows both icons; a null type with acceptReject false hides all three.
        containerView.findViewById<FrameLayout>(ViewIds.actionButton)
            .isVisible = !acceptReject && followButtonType != null
        containerView.findViewById<ImageView>(ViewIds.imageAccept).isVisible = acceptReject
        containerView.findViewById<ImageView>(ViewIds.imageReject).isVisible = acceptReject
        containerView.findViewById<TextView>(ViewIds.textName).text = item.nickname

        // The avatar is loaded on every bind by handing this user and the ImageView to
        // imageLoader.
        imageLoader.loadProfileImage(
            item,
            containerView.findViewById(ViewIds.imageAvatar),
        )
    }
}
