package jp.bralevio.android.core.postliker

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.realm.User

interface PostLikersView : BaseView {
    /**
     * Entries may be null and are handed to the adapter as they are.
     */
    fun showLikers(items: List<User?>)
}
