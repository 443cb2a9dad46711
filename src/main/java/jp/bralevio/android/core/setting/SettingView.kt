/*
 * Screen callbacks a settings presenter drives; the three default methods forward to the abstract
 * ones.
 */
package jp.bralevio.android.core.setting

import jp.bralevio.android.core.base.BaseView

interface SettingView : BaseView {

    fun showReportTopics()

    fun close()

    fun refreshItems()

    fun applyDelegateTheme()

    fun openIdCardCheck()

    // The names SettingPresenter calls these by.
    fun openContactUs() = showReportTopics()

    fun applyTheme() = applyDelegateTheme()

    /**
     * Implementers override refreshItems, not refresh.
     */
    fun refresh() = refreshItems()
}
