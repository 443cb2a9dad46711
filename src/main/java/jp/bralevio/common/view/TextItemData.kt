/*
 * Holds what TextItemDelegate needs to draw one text row: a string resource or literal text, size,
 * color and background resources, gravity, and padding in dp, defaulting to 16 on each side.
 */
package jp.bralevio.common.view

import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.bralevio.android.core.R

class TextItemData(
    @StringRes val textResId: Int = 0,
    val text: CharSequence = "",
    @DimenRes val textSizeRes: Int = R.dimen.text_size_normal,
    @ColorRes val textColorRes: Int = R.color.text,
    @DrawableRes val backgroundRes: Int = R.color.list_divider,
    val gravity: Int = Gravity.CENTER_VERTICAL,
    val paddingLeft: Float = 16f,
    val paddingRight: Float = 16f,
    val paddingTop: Float = 16f,
    val paddingBottom: Float = 16f
)
