package jp.bralevio.android.core.main

import jp.bralevio.android.core.base.BaseView2

/** The main screen as its controller sees it. */
interface MainView : BaseView2 {
    fun showIdCardCheck()
    fun showWelcomeDialog()
    fun showTutorial()
}
