package jp.bralevio.android.core.list

import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.model.realm.User

/**
 * View contract for showing one User with progress and refresh feedback.
 */
interface UserView : Presenter {
    val isPremium: Boolean
    val isEmpty: Boolean
    val count: Int

    fun showUser(user: User)
    fun setProgress(value: Int)
    fun hideProgress()
    fun setRefreshing(value: Boolean)
}
