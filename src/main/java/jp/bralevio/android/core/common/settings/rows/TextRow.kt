package jp.bralevio.android.core.common.settings.rows

/**
 * Zero IDs and empty text are the defaults for unset fields.
 */
class TextRow(
    val iconRes: Int = 0,
    val text: CharSequence = "",
    val textColorRes: Int = 0,
    val endRes: Int = 0,
    val onClick: () -> Unit
) {
    /**
     * The same row as a dialog's list entry, under the names its callers give it: the label
     * (a string resource or plain text, shown by ButtonItem), its icon and what picking it does.
     */
    constructor(
        textResId: Int = 0,
        onClick: () -> Unit = {},
        action: () -> Unit = onClick,
        icon: Int = 0,
        titleString: CharSequence = ""
    ) : this(iconRes = textResId, text = titleString, textColorRes = icon, onClick = action)
}
