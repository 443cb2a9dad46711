/*
 * Screen callbacks for showing room items and starting an ID card check.
 */
package jp.bralevio.android.core.chat.ui

import jp.bralevio.android.core.base.BaseView

interface ChatView : BaseView {
    fun showRooms(items: List<Any>)
    fun startIdCardCheck()
}
