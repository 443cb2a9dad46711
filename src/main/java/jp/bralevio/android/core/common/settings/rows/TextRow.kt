package jp.bralevio.android.core.common.settings.rows

/**
 * Zero IDs and empty text are the defaults for unset fields.
 */
class TextRow(
    val textRes: Int = 0,
    val text: CharSequence = "",
    val iconRes: Int = 0,
    val iconTintRes: Int = 0,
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
    ) : this(textRes = textResId, text = titleString, iconRes = icon, onClick = action)
}
