/*
 * Holds the resource ids a card row binds: three drawables and one color.
 */
package jp.bralevio.android.core.timeline.card

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

class CardItem(
    @DrawableRes val iconRes: Int,
    @DrawableRes val badgeRes: Int,
    @ColorRes val textColor: Int,
    @DrawableRes val buttonRes: Int
)
