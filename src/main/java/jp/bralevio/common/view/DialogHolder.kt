/*
 * Keeps at most one dialog from createDialog showing: showDialog dismisses the earlier one before
 * it creates and shows a new one, and a null result shows nothing.
 */
package jp.bralevio.common.view

import android.app.Dialog

abstract class DialogHolder {

    private var dialog: Dialog? = null

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    fun showDialog() {
        dismissDialog()
        this.dialog = createDialog()
        dialog?.show()
    }

    abstract fun createDialog(): Dialog?

    // The names other callers use.
    fun show() = showDialog()
    fun dismiss() = dismissDialog()
}

typealias DialogFactory = DialogHolder
typealias BaseDialog = DialogHolder
