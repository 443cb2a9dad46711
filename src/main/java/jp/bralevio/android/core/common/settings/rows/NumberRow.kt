/*
 * Carries the colors, text, icon and click action for one numeric settings row.
 */
package jp.bralevio.android.core.common.settings.rows

class NumberRow(
        val colorRes: Int,
        val labelRes: Int,
        val iconRes: Int,
        val titleRes: Int,
        val valueRes: Int,
        val onItemClick: () -> Unit
)
