/*
 * Several names return the same view: counterButton and actionButton are both buttonAction1,
 * acceptButton and secondaryButton are both buttonAction2, and so on. A change made through one
 * name is seen through the other.
 */
package jp.bralevio.android.core.matchcall

import jp.bralevio.android.core.common.ActionDialog

// The match-call dialogs' names for the shared action dialog's views. The incoming-call dialog:
// the counter is the first action, then accept, decline and an extra one; its hint after
// accepting is the progress spinner. The thank-you dialog: action, secondary, cancel, close.
fun ActionDialog.counterButton() = buttonAction1
fun ActionDialog.acceptButton() = buttonAction2
fun ActionDialog.declineButton() = buttonAction3
fun ActionDialog.extraButton() = buttonAction4
fun ActionDialog.hintView() = progressBar
fun ActionDialog.title() = titleView
fun ActionDialog.actionButton() = buttonAction1
fun ActionDialog.secondaryButton() = buttonAction2
fun ActionDialog.cancelButton() = buttonAction3
fun ActionDialog.closeButton() = buttonAction4
