package jp.bralevio.android.core.list

import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.model.realm.User

/**
 * What the user search list and its rows call on their presenter.
 */
interface UserView : Presenter {
    fun isListMode(): Boolean
    fun isOnlineVisible(): Boolean
    val headerTextRes: Int

    fun onItemClick(user: User)
    fun onResultOk(requestCode: Int)
    fun setListMode(listMode: Boolean)
    fun loadUsers(page: Int)

    // The names the list screen calls these by.
    override fun loadPage(page: Int) = loadUsers(page)
    fun loadNextPage(page: Int) = loadUsers(page)
    fun loadData() = loadUsers(0)
}
