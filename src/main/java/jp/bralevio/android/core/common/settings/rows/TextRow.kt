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
)
