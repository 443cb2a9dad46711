/*
 * Binds an Activity model to a list row. onAttach wires the row click and icon click callbacks,
 * and onBind fills the icon, title and relative time. The activity's type string drives every
 * choice: the title string resource, the icon background, and whether the icon shows a tinted
 * drawable or a profile image loaded by ImageLoader. For like and follow, several users collapse
 * into one nickname plus a count of the others. Unknown types get a null title, the default oval
 * background and the profile image.
 */
package jp.bralevio.android.core.activity.item

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.Activity
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.text.applySpans
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getResourcesColor as color
import jp.bralevio.common.view.getTintedIcon
import jp.bralevio.common.view.dpToPx as pxOf

class ActivityItemHolder(
    private val imageLoader: ImageLoader,
    private val onItemIconClick: (Activity) -> Unit,
    private val onItemClick: (Activity) -> Unit,
) : BaseItemView<Activity>(LayoutRes.itemActivity) {
    /**
     * Accepts every Activity instance, whatever its type.
     */
    override fun accepts(item: Any) = item is Activity

    override fun onAttach() {
        containerView.setOnItemClick(onItemClick)
        // The icon has its own click callback, separate from the row's.
        containerView.findViewById<ImageView>(ViewIds.imageIcon).setOnItemClick(onItemIconClick)
    }

    override fun onBind(item: Activity) {
        containerView.findViewById<ImageView>(ViewIds.imageIcon).bindIcon(item)
        containerView.findViewById<TextView>(ViewIds.textText).bindText(item)
        containerView.findViewById<TextView>(ViewIds.textTime).bindTime(item)
    }

    private fun Context.buildTitle(activity: Activity): CharSequence? {
        // With no user, an empty nickname is used so the format strings still resolve.
        val nickname: String = activity.user?.nickname ?: ""
        // Only like (via the post's likers) and follow carry a user list; every other type counts
        // as one user.
        val users = when (activity.type) {
            "like" -> activity.toPost?.likers
            "follow" -> activity.followers
            else -> null
        }
        // Example: 3 likers give userCount 3, isSingle false and remaining 2, so
        // activityLikeMultiple gets (nickname, 2). An empty list gives size 0, which counts as
        // single.
        val userCount = users?.size ?: 1
        val isSingle = userCount <= 1
        val remaining = userCount - 1

        val text: String? = when (activity.type) {
            "like" -> when {
                isSingle -> getString(StringRes.activityLike, nickname)
                else -> getString(StringRes.activityLikeMultiple, nickname, remaining)
            }

            "follow" -> when {
                isSingle -> getString(StringRes.activityFollow, nickname)
                else -> getString(StringRes.activityFollowMultiple, nickname, remaining)
            }

            "follow_request" -> getString(StringRes.activityFollowRequest, nickname)
            "follow_accepted" -> getString(StringRes.activityFollowAccepted, nickname)
            "reply" -> getString(StringRes.activityReply, nickname)
            "profile_screenshot" -> getString(StringRes.activityProfileScreenshot, nickname)
            "id_check_checking" -> getString(StringRes.idCheckChecking)
            "id_check_success" -> getString(
                StringRes.idCheckSuccess,
                getString(StringRes.idCheckSuccessDetail),
            )

            "id_check_failed" -> getString(StringRes.idCheckFailed)
            else -> null
        }

        // Adds a bold StyleSpan through applySpans. A null text stays null, and the TextView then
        // shows nothing.
        return text?.let { self ->
            self.applySpans(listOf(StyleSpan(Typeface.BOLD)))
        }
    }

    private fun ImageView.bindIcon(activity: Activity) {
        val res = resources
        // Only the three id_check types get a tinted background. Every other type gets a bordered
        // oval.
        background = when (activity.type) {
            "id_check_checking" -> this@ActivityItemHolder.context.getTintedIcon(
                TintRes.idCheckBackground,
                ColorRes.idCheckCheckingBackground,
            )

            "id_check_success" -> this@ActivityItemHolder.context.getTintedIcon(
                TintRes.idCheckBackground,
                ColorRes.idCheckSuccessBackground,
            )

            "id_check_failed" -> this@ActivityItemHolder.context.getTintedIcon(
                TintRes.idCheckBackground,
                ColorRes.idCheckFailedBackground,
            )

            else -> GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(res.color(ColorRes.iconBackground))
                // The stroke is 1dp converted to pixels, in the iconBorder colour.
                setStroke(res.pxOf(1f), res.color(ColorRes.iconBorder))
            }
        }
        // The follow, follow_request and follow_accepted types share the follow icon, and the
        // three id_check types share the id-check icon.
        setImageDrawable(
            when (activity.type) {
                "follow" -> this@ActivityItemHolder.context.getTintedIcon(
                    TintRes.followIcon,
                    ColorRes.followIconTint,
                )

                "follow_request" -> this@ActivityItemHolder.context.getTintedIcon(
                    TintRes.followIcon,
                    ColorRes.followIconTint,
                )

                "follow_accepted" -> this@ActivityItemHolder.context.getTintedIcon(
                    TintRes.followIcon,
                    ColorRes.followIconTint,
                )

                "id_check_checking" -> this@ActivityItemHolder.context.getTintedIcon(
                    TintRes.idCheckIcon,
                    ColorRes.idCheckIconTint,
                )

                "id_check_success" -> this@ActivityItemHolder.context.getTintedIcon(
                    TintRes.idCheckIcon,
                    ColorRes.idCheckIconTint,
                )

                "id_check_failed" -> this@ActivityItemHolder.context.getTintedIcon(
                    TintRes.idCheckIcon,
                    ColorRes.idCheckIconTint,
                )

                else -> {
                    // Types such as like and reply land here and show the user's profile image
                    // instead. The return skips setImageDrawable, and a null user loads nothing.
                    activity.user?.let { imageLoader.loadProfileImage(it, this) }
                    return
                }
            },
        )
    }

    private fun TextView.bindText(activity: Activity) {
        text = context.buildTitle(activity)
    }

    private fun TextView.bindTime(activity: Activity) {
        // createdAt is taken as seconds and scaled to milliseconds. Example: 90 becomes 90000.
        val start = activity.createdAt * 1000
        // A minResolution of 0 allows spans as small as seconds, and FORMAT_ABBREV_ALL shortens
        // the unit words.
        text = DateUtils.getRelativeTimeSpanString(
            start,
            System.currentTimeMillis(),
            0L,
            DateUtils.FORMAT_ABBREV_ALL,
        )
    }
}
