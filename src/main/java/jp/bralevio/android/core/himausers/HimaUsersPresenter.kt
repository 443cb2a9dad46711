/*
 * Declares the grid's presenter actions: opening a tapped user and reloading from the start.
 */
package jp.bralevio.android.core.himausers

import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.model.UserWrapper

interface HimaUsersPresenter
    : Presenter {

    fun onItemClick(userWrapper: UserWrapper)
    fun refresh()
}
