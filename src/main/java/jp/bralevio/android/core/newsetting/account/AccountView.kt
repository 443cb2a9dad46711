/*
 * Screen callbacks driven by the presenter. The activity inherits both connect methods from its
 * base login class.
 */
package jp.bralevio.android.core.newsetting.account

import jp.bralevio.android.core.base.BaseView

interface AccountView : BaseView {
    fun showProgress()
    fun showItems(items: List<Any>)
    fun close()
    fun openIdCardCheck()
    fun showError()
    fun connectTwitter()
    fun connectLine()
}
