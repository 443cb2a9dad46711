package jp.bralevio.android.core.setting

/**
 * value is a lambda so the text is read when the row is shown, not fixed at construction.
 * Callers name the chevron showArrow, hasNavigation or isDisclosure, the badge showBadge or info,
 * the value subtitle and the click action.
 */
class ActionSettingItem(val title: String,
                        val value: () -> String = { "" },
                        val checked: Boolean = false,
                        val enabled: Boolean = true,
                        showArrow: Boolean = false,
                        hasNavigation: Boolean = false,
                        isDisclosure: Boolean = false,
                        showBadge: Boolean = false,
                        info: Boolean = false,
                        subtitle: (() -> String)? = null,
                        action: (() -> Unit)? = null,
                        val onClick: () -> Unit = action ?: {}) {
    val valueProvider: () -> String = subtitle ?: value
    val showChevron: Boolean = showArrow || hasNavigation || isDisclosure
    val important: Boolean = showBadge || info
}
