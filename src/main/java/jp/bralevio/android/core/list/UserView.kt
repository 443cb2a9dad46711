package jp.bralevio.android.core.list

import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.model.realm.User

/**
 * View contract for showing one User with progress and refresh feedback.
 */
interface UserView : Presenter {
    fun isPremium(): Boolean
    fun isEmpty(): Boolean
    val count: Int

    fun showUser(user: User)
    fun setProgress(value: Int)
    fun hideProgress()
    fun setRefreshing(value: Boolean)
    fun loadUsers(page: Int)

    // The names the list screen and the app's search rows call these by.
    override fun loadPage(page: Int) = loadUsers(page)
    fun loadNextPage(page: Int) = loadUsers(page)
    fun loadData() = loadUsers(0)
    fun onItemClick(user: User) = showUser(user)
    fun isOnlineVisible() = isEmpty()
}
