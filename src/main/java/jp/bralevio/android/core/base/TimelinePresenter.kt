package jp.bralevio.android.core.base

import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User

/**
 * isSameItem tells whether two posts are the same entry, and isSameContent whether that entry's
 * content changed.
 */
interface TimelinePresenter : Presenter {
    val currentUser: User
    fun openPost(item: Post)
    fun refreshPosts()
    fun loadMore()
    fun onStop()
    fun reload()
    fun isSameItem(oldItem: Post, newItem: Post): Boolean
    fun isSameContent(oldItem: Post, newItem: Post): Boolean
    fun setPostFlag(post: Post, deleted: Boolean)
    fun clearPosts()
    fun setFavorited(post: Post, favorited: Boolean)
    fun isFavorited(post: Post): Boolean
}
