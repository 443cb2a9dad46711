/*
 * Builds the maintenance notice as a CaptchaDialog styled through ButtonStyler, whose positive
 * button opens the maintenance URL stored in CorePreferences via the navigator.
 */
package jp.bralevio.android.core.maintenance

import android.app.Dialog
import android.content.Context
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.common.CaptchaDialog
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.common.view.DialogHolder

class ConfirmDialog(
    private val context: Context,
    private val navigator: ScreenNavigator,
    private val commonViewConfig: ButtonStyler,
    private val corePreferences: CorePreferences,
) : DialogHolder() {

    override fun createDialog(): Dialog {
        // The URL is read when the button is clicked, not when the dialog is built, and a null
        // value is passed on as an empty string.
        val dialog = CaptchaDialog(
            context,
            commonViewConfig,
            titleRes = R.string.common_title_dialog_maintenance,
            messageRes = R.string.common_message_dialog_maintenance,
            positiveTextRes = R.string.common_text_dialog_maintenance_button_guilding,
            onActionButton1Click = {
                navigator.openWebPage(corePreferences.maintenanceUrl.orEmpty())
                return@CaptchaDialog false
            },
        )
        // With cancelable false, neither the back key nor a touch outside can dismiss the notice.
        dialog.setCancelable(false)
        // The dialog is shown here, before it is returned, unlike MaintenanceDialog, which only
        // builds its dialog.
        dialog.show()
        return dialog
    }
}
