/*
 * Builds, without showing, a plain alert with the maintenance title and message. Its positive
 * button has no listener, so it only dismisses the dialog, and cancellation is not blocked.
 */
package jp.bralevio.android.core.maintenance

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import jp.bralevio.android.core.R
import jp.bralevio.common.view.DialogHolder

class MaintenanceDialog(private val context: Context) : DialogHolder() {

    override  fun createDialog(): Dialog {
        return AlertDialog.Builder(context).apply {
            setTitle(R.string.maintenance_dialog_title)
            setMessage(R.string.maintenance_dialog_message)
            setPositiveButton(R.string.dialog_positive_button, null)
        }.create()
    }
}
