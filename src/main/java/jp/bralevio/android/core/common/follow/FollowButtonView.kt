/*
 * Wraps an existing follow button view, setting its padding and label size once and then restyling
 * it for each follow state. A caller gets a FollowType from a User with FollowType.of and passes
 * it to bindType. bindType sets the label, the text color, a tinted icon scaled to 0.8 and a
 * ripple background. Icons and backgrounds are built once per type for each instance and reused on
 * later binds.
 */
package jp.bralevio.android.core.common.follow

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.drawable.RippleStateDrawable
import app.drawable.ScaledDrawable
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.common.view.dpToPx
import jp.bralevio.common.view.getTintedIcon
import jp.bralevio.common.view.getViewColor
import jp.bralevio.common.view.setOnClick
import kotlinx.android.extensions.LayoutContainer

class FollowButtonView(
        override val containerView: View,
        compact: Boolean = false,
        onClick: () -> Unit
) : LayoutContainer {
    private val resources: Resources = containerView.resources

    init {
        // Compact buttons get more padding, 10 dp vertical and 14 dp horizontal instead of 7 and
        // 12, and a 13 sp label instead of 12 sp.
        val marginV = resources.dpToPx(if (compact) 10.0f else 7.0f)
        val marginH = resources.dpToPx(if (compact) 14.0f else 12.0f)
        containerView.setPadding(marginH, marginV, marginH, marginV)
        containerView.setOnClick(onClick)
        containerView.findViewById<TextView>(ViewIds.textFollow).setTextSize(TypedValue.COMPLEX_UNIT_SP, if (compact) 13.0f else 12.0f)
    }

    /**
     * Kotlin initializes these after the init block runs, so the init block must not call
     * bindType.
     */
    private val drawableCache = mutableMapOf<FollowType, Drawable>()
    private val backgroundCache = mutableMapOf<FollowType, Drawable>()

    fun bindType(type: FollowType) {
        containerView.findViewById<TextView>(ViewIds.textFollow).let { textView ->
            textView.text = textView.resources.getString(type.titleRes)
            textView.setTextColor(textView.getViewColor(type.subtitleRes))
            textView.setCompoundDrawablesWithIntrinsicBounds(
                drawableCache.getOrPut(type) {
                    ScaledDrawable(textView.context.getTintedIcon(type.iconRes, type.colorRes), 0.8f)
                },
                null,
                null,
                null
            )
        }

        // textRes becomes the fill and backgroundRes the stroke, so None draws a
        // background-colored fill with an accent outline, while Following draws an accent fill.
        containerView.background = backgroundCache.getOrPut(type) {
            RippleStateDrawable(
                    containerView.resources,
                    baseColorId = type.textRes,
                    strokeColorId = type.backgroundRes,
                    strokeWidthDp = 1.0f)
        }
    }

    /**
     * bindType reads subtitleRes as the text color, iconRes and colorRes as the icon and its tint,
     * and textRes and backgroundRes as fill and stroke.
     */
    sealed class FollowType(
        val titleRes: Int,
        val subtitleRes: Int,
        val iconRes: Int,
        val colorRes: Int,
        val textRes: Int,
        val backgroundRes: Int
    ) {
        object None : FollowType(StringRes.follow, ColorRes.accent, TintRes.iconFollow, ColorRes.accent, ColorRes.background, ColorRes.accent)
        object Private : FollowType(StringRes.follow, ColorRes.accent, TintRes.iconFollowPrivate, ColorRes.accent, ColorRes.background, ColorRes.accent)
        object Following : FollowType(StringRes.following, ColorRes.textInverse, TintRes.iconFollowing, ColorRes.iconInverse, ColorRes.accent, ColorRes.accent)
        object Pending : FollowType(StringRes.followRequested, ColorRes.textInverse, TintRes.iconFollowPending, ColorRes.iconInverse, ColorRes.accent, ColorRes.accent)
        object Other : FollowType(StringRes.followOther, ColorRes.accent, TintRes.iconFollowOther, ColorRes.accent, ColorRes.background, ColorRes.accent)

        companion object {
            fun of(user: User): FollowType {
                // The checks run in this order, so a user with both following and followPending
                // set shows Following. isPrivate counts only when neither is set, and of never
                // returns Other.
                return when {
                    user.following -> Following
                    user.followPending -> Pending
                    user.isPrivate -> Private
                    else -> None
                }
            }
        }
    }
}
