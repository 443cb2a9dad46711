package jp.bralevio.android.core.setting

/**
 * Holds only an icon resource id and a click action, with no title.
 */
class IconSettingItem(val iconRes: Int, val onClick: () -> Unit) {
    // InflatedSettingHolder inflates the id as the row's layout; the row is always enabled.
    val layoutRes: Int get() = iconRes
    val enabled: Boolean get() = true
}
