/*
 * Declares what the chat screen's view exposes beyond BaseView: title, close, empty, error and
 * loading states, refresh, filter display, scrolling, update toggling, and the room id and
 * opponent user.
 */
package jp.bralevio.android.core.chat

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.realm.User

interface ChatScreenView: BaseView {
    fun setTitle(title: String)
    fun close()
    fun showEmptyView()
    fun showError()
    fun hideError()
    fun setRefreshing(enabled: Boolean)
    fun setLoading(loading: Boolean)
    fun applyFilter(filter: VerificationStep?)
    fun scrollToLatest()
    fun setUpdatingEnabled(enabled: Boolean, isUniqueTransition: Boolean = true)
    fun getRoomId(): String
    fun getOpponentUser(): User?
}
