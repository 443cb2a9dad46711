/*
 * The calls the settings presenter makes back: fill the list and open contact.
 */
package jp.bralevio.android.core.settings

import jp.bralevio.android.core.base.BaseView

/** The settings list screen that SettingsPresenter fills. */
interface SettingsView : BaseView {
    fun showItems(items: List<Any>)
    fun openContactUs()
}
