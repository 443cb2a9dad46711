package jp.bralevio.android.core.common.list.item

import androidx.annotation.StringRes

/**
 * One row of a dialog's list: a label and what picking it does.
 */
class ListItem(@StringRes val titleRes: Int, val action: () -> Unit)
