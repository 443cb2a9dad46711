/*
 * Drives a post timeline screen: it picks a data source by timeline type, fetches pages of posts
 * through the post interactor, filters them and hands the result to the shared post presenter,
 * which redraws through updateItems. Paging uses lastPostId, the id of the last post received, as
 * the cursor for non-zero pages, while page 0 replaces the list. Results are observed on the
 * Android main thread, and subscriptions are handed to the view through addDisposable. Like-all
 * runs through the load guard, which shows an account-required dialog instead when there is no
 * login.
 */
package jp.bralevio.android.core.timeline

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import app.date.Clock
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.analytics.AnalyticsEvent.VipResults
import jp.bralevio.android.core.common.BlockUserPresenter
import jp.bralevio.android.core.common.LoadGuard
import jp.bralevio.android.core.common.PostPresenter
import jp.bralevio.android.core.interactor.PostInteractor
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.maintenance.Feature
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User

class TimelinePresenter(
    private val view: TimelineViewCallback,
    private val userInteractor: UserInteractor,
    private val postInteractor: PostInteractor,
    private val blockUserPresenter: BlockUserPresenter,
    private val appAnalytics: AppAnalytics,
    private val maintenance: FeatureMaintenance,
    private val featureConfig: FeatureConfig,
    private val type: TimelineType,
    private var currentPost: Post?,
    private val postPresenter: PostPresenter,
    private val keyword: String?,
    private val corePreferences: CorePreferences
) : TimelineListener {

    /**
     * Paging cursor, taken from the last post of each successful response; an empty response keeps
     * the old value rather than resetting it to null.
     */
    private var lastPostId: Long? = null

    private val loadGuard = LoadGuard(userInteractor) { view.dialogs().showAccountRequiredDialog(appAnalytics) }

    /**
     * A post without a conversationId is fetched again and stored as currentPost, in case the
     * server copy has one. If it still has none, the post alone is returned as a one-item list;
     * otherwise the requested page of the conversation is loaded.
     */
    private fun loadConversation(post: Post, page: Int): Single<List<Post>> {
        val single = if (post.conversationId == null) {
            postInteractor.getPost(post.id)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { currentPost = it }
        } else {
            Single.just(post)
        }
        return single.flatMap { targetPost ->
           val conversationId = targetPost.conversationId
           if (conversationId != null) {
               postInteractor.getConversation(conversationId, page)
           } else {
              Single.just(listOf(targetPost))
           }
       }
    }

    // Walks up the reply chain, at most three posts deep, as long as each post is in the list.
    private fun collectReplyChain(post: Post?, allPosts: List<Post>): List<Post> {
        val chain = mutableListOf<Post>()
        var current = post
        var hops = 0
        val maxHops = 3

        while (current != null && hops < maxHops) {
            // Membership uses Post equality, so the walk stops at the first ancestor that is not
            // in the loaded list.
            val parent = allPosts.find { it == current } ?: break
            chain.add(parent)
            current = parent.inReplyToPost
            hops++
        }

        return chain
    }

    private fun isReplyFilterActive(): Boolean {
        // Threads are filtered on every timeline type except conversation, and only when the
        // feature config enables reply threads.
        return type != TimelineType.CONVERSATION && featureConfig.isReplyThreadEnabled()
    }

    private fun filterReplyChains(posts: List<Post>): List<Post> {
        if (!isReplyFilterActive()) {
            return posts
        }

        // A set drops posts shared by overlapping chains and keeps first-insertion order. For
        // example, with posts [C, B] where C replies to B, the chains [C, B] and [B] give [C, B].
        val result = mutableSetOf<Post>()

        posts.forEach { post ->
            val chain = collectReplyChain(post, posts)
            result.addAll(chain)
        }

        return result.toList()
    }

    private fun subscribeToPosts(source: Single<List<Post>>, isRefresh: Boolean) {
        val disposable = source
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideLoading() }
            .subscribe({ posts ->
                lastPostId = posts.lastOrNull()?.id ?: lastPostId
                // Only the ALL timeline hides posts that have any reports.
                val filteredPosts = if (type == TimelineType.ALL) {
                    posts.filter { it.reportedCount == 0 }
                } else {
                    posts
                }
                val targetData = filterReplyChains(filteredPosts)
                // Later pages are appended to the posts already shown, while a refresh replaces
                // them.
                val newData = if (!isRefresh) {
                    postPresenter.posts + targetData
                } else {
                    targetData
                }
                postPresenter.posts = newData
                postPresenter.updateItems()
            }, { view.showError(it) })
        view.addDisposable(disposable)
    }

    override fun likeAll() = loadGuard.runIfLoggedIn {
        val ids = postPresenter.posts.filter { !it.liked }.map { it.id }
        // At most 25 unliked ids go into one bulk request. With none, the request completes at
        // once, so the success path still hides the button and records the time.
        val unLikedPostIds = ids.take(25)
        val req = if (unLikedPostIds.isNotEmpty()) postInteractor.bulkLikePosts(unLikedPostIds) else Completable.complete()
        val disposable = req
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.setLikeAllButtonVisible(false)
                corePreferences.setLastLikeAllAt(Clock.nowMillis())
                // Local state is changed without refetching: every shown post is marked liked, and
                // its count rises by one only if it was not liked before.
                postPresenter.posts.forEach {
                    it.likesCount += if (it.liked) 0 else 1
                    it.liked = true
                }
                postPresenter.updateItems()
                view.dialogs().showMessageResource(StringRes.likeAllCompleted)
            }, { view.showError(it) })
        view.addDisposable(disposable)
    }

    override fun reloadPosts() = loadPosts()

    override fun openReplyTo(post: Post) = view.navigator().openPostLikers(post.id)

    override fun isCurrentPostLiked(post: Post) = run {
        // True only when the post is the current one and it has at least one like.
        post.id == currentPost?.id && post.likesCount > 0
    }

    override fun isChildOf(post: Post, currentPost: Post?): Boolean {
        if (isReplyFilterActive() && currentPost != null) {
            // A post counts as a child when its inReplyTo equals the current post's id. With the
            // filter off, neither this nor isParentOf ever reports a relation.
            return post.inReplyTo != null && post.inReplyTo == currentPost.id
        }
        return false
    }

    override fun isParentOf(post: Post, currentPost: Post?): Boolean {
        if (isReplyFilterActive() && currentPost != null) {
            return currentPost.inReplyTo != null && currentPost.inReplyTo == post.id
        }
        return false
    }

    override fun onStart() {
        view.setHashtagButtonVisible(type == TimelineType.HASHTAG)
        // The like-all button is shown only for this fixed keyword and only when preferences allow
        // it.
        val shouldShowPostsNoFollow = corePreferences.isLikeAllAvailable() && keyword == "\u521d\u3081\u3066\u306e\u6295\u7a3f"
        view.setLikeAllButtonVisible(shouldShowPostsNoFollow)
        loadPosts()
    }

    override fun loadPosts(page: Int) {
        val refresh = page == 0
        val postsNoFollow = keyword == "\u521d\u3081\u3066\u306e\u6295\u7a3f"
        // For that keyword only the first page is loaded, so later pages return early without
        // touching the view.
        if (postsNoFollow && !refresh) return
        val postId = if (refresh) null else lastPostId

        // Each branch can yield null: FOLLOWING without a login, CONVERSATION without a current
        // post, or HASHTAG without a keyword. The list is then cleared.
        val source = when (type) {
            TimelineType.ALL -> postInteractor.getAllTimeline(postId)
            TimelineType.FOLLOWING -> postInteractor.getFollowingTimeline(postId).takeIf { loadGuard.isLoggedIn }
            TimelineType.CONVERSATION -> currentPost?.let { loadConversation(it, page) }
            // For the fixed keyword the hashtag request is capped at 25 posts; otherwise null is
            // passed as the limit.
            TimelineType.HASHTAG -> keyword?.let { postInteractor.getHashtagTimeline(it, postId, if (postsNoFollow) 25 else null) }
        }

        if (source != null) {
            subscribeToPosts(source, refresh)
        } else {
            view.hideLoading()
            postPresenter.posts = emptyList()
            postPresenter.updateItems()
        }
    }

    override fun scrollToTop() {
        // Only the following timeline reloads on scroll-to-top.
        if (type == TimelineType.FOLLOWING) loadPosts()
    }

    override fun getCurrentUser(): User? = userInteractor.getCurrentUser()

    override fun onUserClicked(post: Post, isVip: Boolean) {
        appAnalytics.track(VipResults.userClicked(isVip))
        post.user?.id?.let { view.navigator().openProfile(it) }
    }

    override fun onPostClicked(post: Post, isVip: Boolean) {
        appAnalytics.track(VipResults.postClicked(isVip))
        // The click is tracked before the maintenance check runs, and inside a conversation it
        // opens nothing.
        maintenance.runIfAvailable(view, Feature.Post) { if (type != TimelineType.CONVERSATION) view.navigator().openConversation(post.id) }
    }

    override fun onRetry() = loadPosts()

    override fun blockPostUser() {
        postPresenter.selectedPost?.user?.let { user ->
            blockUserPresenter.showBlockConfirm(user, true) {}
            // The selection is cleared right after the confirm is shown, without waiting for the
            // answer. Nothing happens when there is no selected post or user.
            postPresenter.selectedPost = null
        }
    }

    override fun notifyAdapter() {
        postPresenter.updateItems()
    }
}
