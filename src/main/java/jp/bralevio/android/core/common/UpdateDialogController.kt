/*
 * Decides on each check whether to show a store-update dialog and how strict it is. checkVersion
 * clears any earlier dialog, then compares the app's version name with the required minimum and
 * its version code with the latest one. The dialog it shows can be cancelled only when the name
 * already meets the minimum.
 */
package jp.bralevio.android.core.common

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import androidx.appcompat.app.AlertDialog
import app.support.Device
import app.support.Version
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R

internal class UpdateDialogController(
    private val corePreferences: CorePreferences,
    private val device: Device
) {
    private var dialog: AlertDialog? = null

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    fun checkVersion(context: Context, navigator: ScreenNavigator) {
        this.dismissDialog()

        // Devices below the stored minimum Android level get no prompt at all.
        if (Build.VERSION.SDK_INT < corePreferences.minimumAndroidVersionSupported) {
            return
        }

        val current = Version.toVersion(device.versionName) ?: return
        val req = Version.toVersion(corePreferences.minimumAppVersionRequired) ?: return
        // A name below the required minimum sets needsUpdate and makes the dialog non-cancelable.
        // If only the code is behind, for example 100 against a latest of 105, the dialog can be
        // cancelled.
        val needsUpdate = current < req
        val mustUpdate = device.versionCode < corePreferences.latestAppVersion
        // 更新の必要なし
        if (!needsUpdate && !mustUpdate) {
            return
        }

        // Below the required version the dialog cannot be cancelled
        showUpdateDialog(context, navigator, !needsUpdate)
    }

    private fun showUpdateDialog(context: Context, navigator: ScreenNavigator, cancelable: Boolean) {
        if (dialog != null) {
            return
        }

        try {
            val name = context.getString(context.applicationInfo.labelRes)
            dialog = AlertDialog.Builder(context).apply {
                setCancelable(cancelable)
                setTitle(R.string.new_version)
                setMessage(context.getString(R.string.update_app_message, name))
                // Clearing the field on dismiss lets the next check show a dialog again.
                setOnDismissListener { dialog = null }
                setPositiveButton(R.string.move_to_store, NavigatorClickListener(navigator))
                if (cancelable) {
                    setNegativeButton(R.string.later, null)
                }
            }.create()
            dialog?.show()
        } catch (e: Exception) {
            // ignore
        }
    }

    private class NavigatorClickListener(val navigator: ScreenNavigator) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            navigator.openAppInStore()
        }
    }

}
