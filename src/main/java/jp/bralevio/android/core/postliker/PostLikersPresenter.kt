/*
 * Presenter contract for a list of likers; load by default calls loadPage(0), which restarts at
 * the first page.
 */
package jp.bralevio.android.core.postliker

import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.common.follow.FollowButtonView.FollowType
import jp.bralevio.android.core.model.realm.User

interface PostLikersPresenter : Presenter {
    fun onItemClick(item: User)
    fun getUserActionButtonType(user: User): FollowType?
    fun onActionClick(it: User)
    fun load() = loadPage(0)
}
