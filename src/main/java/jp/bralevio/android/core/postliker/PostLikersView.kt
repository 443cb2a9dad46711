package jp.bralevio.android.core.postliker

import jp.bralevio.android.core.base.BaseListView
import jp.bralevio.android.core.model.realm.User

interface PostLikersView : BaseListView {
    /**
     * Entries are handed to the adapter as they are.
     */
    fun showLikers(items: List<User>)
}
