package jp.bralevio.android.core.setting

import jp.bralevio.android.core.base.BaseView2

/**
 * refreshItems reloads all rows from the SettingProvider.
 */
interface SettingView : BaseView2 {

    fun showReportTopics()

    fun close()

    fun refreshItems()

    fun applyDelegateTheme()

    fun bindPresenter()
}
