/*
 * Builds an alert dialog from a layout whose content area and label both lead to the yay app or
 * its store page, with an optional contact button that opens an ID card check inquiry. The holder
 * calls createDialog to obtain the dialog, and the cancelable flag given at construction decides
 * whether a back press or an outside tap closes it.
 */
package jp.bralevio.android.core.common

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import jp.bralevio.android.core.R
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.common.view.DialogHolder
import jp.bralevio.common.view.isAppInstalled
import jp.bralevio.common.view.setOnClick
import jp.bralevio.common.view.setOnThrottledClick as setOnSingleClick

/**
 * Dialog offering to open the app with package "jp.bralevio.yay" (or the store when it is missing)
 * and, when showContactUs is set, an ID card check inquiry.
 */
class IdCardCheckDialog(
    private val context: Context,
    private val navigator: ScreenNavigator,
    private val cancelable: Boolean,
    private val showContactUs: Boolean
) : DialogHolder() {

    override fun createDialog(): Dialog {
        val view = View.inflate(context, R.layout.dialog_id_card_check, null)

        // One bound reference serves both click targets, so the container and the label behave the
        // same.
        val yayAppOrStoreAction = navigator::goYayAppOrStoreIfNotInstalled

        val appOrStoreContainer = view.findViewById<ConstraintLayout>(R.id.layoutContent)
        appOrStoreContainer.setOnClick(yayAppOrStoreAction)
        val appOrStoreText = view.findViewById<TextView>(R.id.textGoYayApp)
        // The label is chosen when the dialog is built, so installing the app while the dialog is
        // open does not change the text.
        appOrStoreText.setText(
            if (appOrStoreText.context.isAppInstalled("jp.bralevio.yay")) {
                R.string.goto_yay_app
            } else {
                R.string.goto_store
            }
        )
        appOrStoreText.setOnClick(yayAppOrStoreAction)

        val sendReportButton = view.findViewById<TextView>(R.id.buttonContactUs)
        // When hidden, the button still has its throttled listener but cannot be tapped.
        sendReportButton.isVisible = showContactUs
        sendReportButton.setOnSingleClick(::goContactUs)

        return AlertDialog.Builder(context)
            .setCancelable(cancelable)
            .setView(view)
            .create()
    }

    private fun goContactUs() {
        ReportInquiryActivity.start(context, ReportTopic.ID_CARD_CHECK)
    }

}
