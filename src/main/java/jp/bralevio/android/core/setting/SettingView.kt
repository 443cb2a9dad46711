package jp.bralevio.android.core.setting

import jp.bralevio.android.core.base.BaseView

/**
 * refreshItems reloads all rows from the SettingProvider.
 */
interface SettingView : BaseView {

    fun showReportTopics()

    fun close()

    fun refreshItems()

    fun applyDelegateTheme()

    fun bindPresenter()

    // The names SettingPresenter calls these by.
    fun openIdCardCheck() = bindPresenter()

    fun openContactUs() = showReportTopics()

    fun applyTheme() = applyDelegateTheme()

    fun refresh() = refreshItems()
}
