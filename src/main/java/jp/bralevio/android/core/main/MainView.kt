/*
 * Adds to BaseView three prompts; of these, MainControllerImpl only calls showIdCardCheck.
 */
package jp.bralevio.android.core.main

import jp.bralevio.android.core.base.BaseView

/** The main screen as its controller sees it. */
interface MainView : BaseView {
    fun showIdCardCheck()
    fun showWelcomeDialog()
    fun showTutorial()
}
