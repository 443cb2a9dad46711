/*
 * Pairs a drawable and a string resource for one feature.
 */
package jp.bralevio.android.core.vip

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class VipFeature(@DrawableRes val iconId: Int, @StringRes val textId: Int)
