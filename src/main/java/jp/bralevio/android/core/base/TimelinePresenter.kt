package jp.bralevio.android.core.base

import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User

/**
 * What a timeline's rows and screen call on its presenter; loadPage is the paging entry point.
 */
interface TimelinePresenter : Presenter {
    fun getCurrentUser(): User?
    fun onPostClicked(post: Post, isVip: Boolean)
    fun reloadPosts()
    fun openReplyTo(post: Post)
    fun onStart()
    fun loadPosts(page: Int = 0)
    fun isChildOf(post: Post, currentPost: Post?): Boolean
    fun isParentOf(post: Post, currentPost: Post?): Boolean
    fun onUserClicked(post: Post, isVip: Boolean)
    fun isCurrentPostLiked(post: Post): Boolean
    fun onRetry()
    fun blockPostUser()
    fun notifyAdapter()
    override fun loadPage(page: Int) = loadPosts(page)
}
