package jp.bralevio.android.core.matchcall

import jp.bralevio.android.core.common.DialogPresenter

/** The match-call screen's form of the shared alert: string resources and two actions. */
fun DialogPresenter.showAlert(
    cancelable: Boolean = true,
    title: Int = 0,
    message: Int = 0,
    positiveButton: Int = 0,
    negativeButton: Int = 0,
    onPositive: () -> Unit = {},
    onNegative: () -> Unit = {}
) = showAlertWithResources(
    cancelable = cancelable, titleRes = title, messageRes = message, positiveRes = positiveButton,
    negativeRes = negativeButton, onPositiveButtonClick = onPositive, onNegativeButtonClick = onNegative
)
