package jp.bralevio.android.core.setting

/**
 * Holds only an icon resource id and a click action, with no title.
 */
class IconSettingItem(val iconRes: Int, val onClick: () -> Unit)
