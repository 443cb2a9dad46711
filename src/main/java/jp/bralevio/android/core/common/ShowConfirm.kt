package jp.bralevio.android.core.common

/**
 * A two-button confirmation: the title, the text, the confirming button (top left) that runs
 * onTopLeft, and the button (bottom right) that only closes the dialog.
 */
fun DialogPresenter.showConfirm(
    titleRes: Int,
    textRes: Int,
    topLeftRes: Int,
    bottomRightRes: Int,
    onTopLeft: () -> Unit
) = showAlertWithResources(
    titleRes = titleRes,
    messageRes = textRes,
    positiveRes = topLeftRes,
    negativeRes = bottomRightRes,
    onPositiveButtonClick = onTopLeft
)
