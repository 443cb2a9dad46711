package jp.bralevio.android.core.common.settings.rows

import jp.bralevio.android.core.ColorRes

/**
 * enabled and onClick have no defaults, so every caller must supply both.
 */
class SwitchSettingItem(
        val endTextRes: Int,
        val titleRes: Int = 0,
        val customTitle: String = "",
        val endIconRes: Int = 0,
        val iconRes: Int = ColorRes.switchIcon,
        val summaryRes: Int = ColorRes.textInverse,
        val checked: Boolean = true,
        val enabled: Boolean,
        val onClick: () -> Unit
)
