package jp.bralevio.android.core.settings

import jp.bralevio.android.core.base.BaseView2

/** The settings list screen that SettingsPresenter fills. */
interface SettingsView : BaseView2 {
    fun showItems(items: List<Any>)
    fun openContactUs()
}
