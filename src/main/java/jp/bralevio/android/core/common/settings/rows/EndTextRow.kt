/*
 * Carries one settings row's title, optional icon, check mark, trailing text and click action.
 */
package jp.bralevio.android.core.common.settings.rows

import jp.bralevio.android.core.ColorRes

class EndTextRow(
    val titleRes: Int,
    val iconRes: Int = 0,
    val checked: Boolean = false,
    val endText: String = "",
    val endIconRes: Int = ColorRes.iconTint,
    val onClick: () -> Unit
)
