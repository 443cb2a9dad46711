/*
 * Picks a follow button's label, icon and colours from a User's state and applies them to a
 * MaterialButton, with padding and text size set by size. StyleFactory.createForUser chooses one
 * of four fixed styles. applyStyle then writes every visual property onto the button, so a reused
 * button is fully restyled on each call.
 */
package jp.bralevio.android.core.common

import android.content.res.ColorStateList
import android.util.TypedValue
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.common.view.dpToPx as dpToPixel
import jp.bralevio.common.view.dpToPx
import jp.bralevio.common.view.getViewColor

class ButtonStyle(
    private val labelRes: Int,
    private val textColor: Int,
    private val iconRes: Int,
    private val iconTint: Int,
    private val backgroundColor: Int,
    private val strokeColor: Int,
) {
    companion object StyleFactory {
        /**
         * The branches are checked in order, so following wins over followPending and
         * followPending wins over isPrivate. For example, a private user who is already followed
         * gets the filled following style.
         */
        fun createForUser(user: User): ButtonStyle =
            when {
                user.following ->
                    ButtonStyle(
                        labelRes = StringRes.following,
                        textColor = ColorRes.onPrimary,
                        iconRes = TintRes.icFollowing,
                        iconTint = ColorRes.onPrimaryIcon,
                        backgroundColor = ColorRes.primary,
                        strokeColor = ColorRes.primary,
                    )
                user.followPending ->
                    ButtonStyle(
                        labelRes = StringRes.followPending,
                        textColor = ColorRes.onPrimary,
                        iconRes = TintRes.icFollowPending,
                        iconTint = ColorRes.onPrimaryIcon,
                        backgroundColor = ColorRes.primary,
                        strokeColor = ColorRes.primary,
                    )
                // A private user who is neither followed nor pending gets the outlined style with
                // the request icon. All other users get the same colours with the plain follow
                // icon.
                user.isPrivate ->
                    ButtonStyle(
                        labelRes = StringRes.follow,
                        textColor = ColorRes.primary,
                        iconRes = TintRes.icFollowRequest,
                        iconTint = ColorRes.primary,
                        backgroundColor = ColorRes.surface,
                        strokeColor = ColorRes.primary,
                    )
                else ->
                    ButtonStyle(
                        labelRes = StringRes.follow,
                        textColor = ColorRes.primary,
                        iconRes = TintRes.icFollow,
                        iconTint = ColorRes.primary,
                        backgroundColor = ColorRes.surface,
                        strokeColor = ColorRes.primary,
                    )
            }
    }

    fun applyStyle(
        button: MaterialButton,
        isLarge: Boolean,
    ) {
        button.apply {
            // Padding is converted from dp to pixels: large buttons get 11dp vertical and 16dp
            // horizontal, small buttons 7dp and 12dp.
            resources.dpToPx(if (isLarge) 11f else 7f).let { paddingVertical ->
                resources.dpToPx(if (isLarge) 16f else 12f).let { paddingHorizontal ->
                    setPadding(
                        paddingHorizontal,
                        paddingVertical,
                        paddingHorizontal,
                        paddingVertical,
                    )
                }
            }
            // Text size is in sp: 14 for large buttons, 12 for small ones.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isLarge) 14f else 12f)
            setTextColor(getViewColor(textColor))
            setIconResource(iconRes)
            elevation = 0f
            isAllCaps = false
            text = resources.getString(labelRes)
            // this@ButtonStyle is needed because MaterialButton has its own iconTint and
            // strokeColor properties, which would shadow the constructor values inside apply.
            iconTint = ColorStateList.valueOf(getViewColor(this@ButtonStyle.iconTint))
            iconSize = dpToPixel(20f)
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            strokeWidth = dpToPixel(1f)
            setStrokeColor(ColorStateList.valueOf(getViewColor(this@ButtonStyle.strokeColor)))
            backgroundTintList = ColorStateList.valueOf(getViewColor(backgroundColor))
            cornerRadius = dpToPixel(24f)
            // Clearing the state list animator, together with zero elevation, keeps the button
            // flat when it is pressed.
            stateListAnimator = null
        }
    }
}
