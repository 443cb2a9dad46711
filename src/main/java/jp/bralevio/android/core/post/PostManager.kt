/*
 * Tracks posts that are being sent and announces each state change on updates. submitPost stamps
 * the post, records or re-flags it and emits an event. It then creates the post through the
 * interactor off the main thread: success drops it from the pending list and emits PostSent, while
 * failure flags it and emits PostFailed. removePost drops a post and announces it. Only callers
 * subscribed to updates when an event fires receive it.
 */
package jp.bralevio.android.core.post

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.interactor.PostInteractor
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.Post
import app.date.Clock
import app.support.ignoreResult

class PostManager(
        private val userInteractor: UserInteractor,
        private val postInteractor: PostInteractor,
        private val appAnalytics: AppAnalytics) {

    val updates: PublishSubject<PostUpdate> = PublishSubject.create()

    private val posts: MutableList<Post> = mutableListOf()

    private fun preparePost(post: Post, inReplyTo: Post?) = post.apply {
        this.inReplyToPost = inReplyTo
        this.inReplyTo = inReplyTo?.id
        this.user = userInteractor.getCurrentUser()
        this.createdAt = Clock.now()
        // The id becomes the negative of the creation time, so it must be set after createdAt.
        id = -createdAt
    }

    /**
     * Returns a copy, so callers cannot change the pending list through it.
     */
    fun pendingPosts(): List<Post> = posts.toMutableList()

    fun submitPost(post: Post, inReplyToPost: Post? = null, isEdit: Boolean = false) {
        preparePost(post, inReplyToPost)
        if (isEdit) {
            posts.find { it.id == post.id }?.isFailToSend = false
            updates.onNext(PostUpdate.PostEdited(post))
        } else {
            // Inserted at index 0, so pendingPosts lists the newest first.
            posts.add(0, post)
            updates.onNext(PostUpdate.PostAdded(post))
        }
        postInteractor.createPostWithAttachments(post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    appAnalytics.logEvent(
                        if (post.inReplyTo != null) "post_reply" else "post_normal")
                    posts.remove(post)
                    updates.onNext(PostUpdate.PostSent(post))
                }, { e ->
                    post.isFailToSend = true
                    updates.onNext(PostUpdate.PostFailed(post, e))
                })
                .ignoreResult()
    }


    fun removePost(requestPost: Post) {
        posts.remove(requestPost)
        updates.onNext(PostUpdate.PostRemoved(requestPost))
    }

    sealed class PostUpdate(post: Post) {
        class PostEdited(requestPost: Post) : PostManager.PostUpdate(requestPost)
        class PostAdded(requestPost: Post) : PostManager.PostUpdate(requestPost)
        class PostRemoved(requestPost: Post) : PostManager.PostUpdate(requestPost)
        class PostFailed(requestPost: Post, val throwable: Throwable) : PostManager.PostUpdate(requestPost)
        class PostSent(requestPost: Post) : PostManager.PostUpdate(requestPost)
    }
}
