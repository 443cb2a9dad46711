package jp.bralevio.android.core.common.settings.rows

import jp.bralevio.android.core.ColorRes

/**
 * enabled and onClick have no defaults, so every caller must supply both.
 */
class SwitchSettingItem(
        val titleRes: Int,
        val iconRes: Int = 0,
        val customTitle: String = "",
        val badgeTextRes: Int = 0,
        val badgeColorRes: Int = ColorRes.switchIcon,
        val badgeTextColorRes: Int = ColorRes.textInverse,
        val checked: Boolean = true,
        val enabled: Boolean,
        val onClick: () -> Unit
) {
    /**
     * The same row under the names other screens give it: the title string resource, whether the
     * switch is on (isOn, isChecked) and whether it can be used (settingOn, isEnabled).
     */
    constructor(
        title: Int = 0,
        subtitleRes: Int = 0,
        checkedColorRes: Int = 0,
        titleRes: Int = title,
        settingOn: Boolean = true,
        isEnabled: Boolean = settingOn,
        isOn: Boolean = false,
        isChecked: Boolean = isOn,
        onCheckedChange: () -> Unit = {},
        onClick: () -> Unit = onCheckedChange
    ) : this(titleRes = titleRes, badgeTextRes = subtitleRes,
        badgeColorRes = if (checkedColorRes != 0) checkedColorRes else ColorRes.textInverse, checked = isChecked, enabled = isEnabled, onClick = onClick)
}
