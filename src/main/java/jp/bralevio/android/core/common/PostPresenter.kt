/*
 * Drives a post list screen. It merges a supplier of leading items and the posts, adds an optional
 * timeline card and ad slots, wraps each post with its neighbours and pushes the result to the
 * view. Most user actions pass through loadGuard.runIfLoggedIn and the Post maintenance check
 * before acting. Delete and report first store the chosen post in selectedPost and show an action
 * sheet, whose entry later runs deletePost or reportPost on that stored post. Network results are
 * observed on the main thread, change the in-memory posts and call updateItems to redraw.
 * Subscriptions are handed to the view through addDisposable.
 */
package jp.bralevio.android.core.common

import android.view.View
import app.date.Clock
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.items.adapter.withAdSlots
import jp.bralevio.android.core.analytics.AnalyticsEvent
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.base.PostListView
import jp.bralevio.android.core.chat.ChatPresenter
import jp.bralevio.android.core.interactor.IdCardCheckPolicy
import jp.bralevio.android.core.interactor.PostInteractor
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.maintenance.Feature
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.moderation.TimelineStyle
import jp.bralevio.android.core.post.PostManager
import jp.bralevio.android.core.timeline.PostTimelineItem

class PostPresenter(
    private val view: PostListView,
    userInteractor: UserRepository,
    private val appAnalytics: AppAnalytics,
    private val maintenance: FeatureMaintenance,
    private val idCardCheckInteractor: IdCardCheckPolicy,
    chatStartPresenter: ChatPresenter,
    private val postInteractor: PostInteractor,
    private val adsManager: AdsManager,
    private val postManager: PostManager,
    private val featureConfig: FeatureConfig,
    private val allowCards: Boolean,
    private val postViewConfig: TimelineStyle,
    private val corePreferences: CorePreferences
) {
    /**
     * The guard is built with the user interactor and a callback that shows the account-required
     * dialog. Every runIfLoggedIn call below goes through it.
     */
    private val loadGuard = LoadGuard(userInteractor) { view.sharedState.showAccountRequiredDialog(appAnalytics) }
    /**
     * Assigning posts or itemsSupplier redraws nothing by itself. updateItems reads both afresh
     * each time it runs.
     */
    var posts: List<Post> = emptyList()
    var itemsSupplier: () -> List<Any> = { emptyList<Any>() }
    /**
     * Written only by confirmAction and read by deletePost and reportPost. It is never cleared, so
     * it keeps the last post an action sheet was shown for.
     */
    var selectedPost: Post? = null

    // Index in the item list at which the timeline card is inserted.
    private val cardPosition = 9

    private fun deletePost() {
        val post = selectedPost ?: return
        // Returns early when no post was chosen. On success the post is dropped from the local
        // list by equality and the list is redrawn. On failure the view shows the error.
        postInteractor.removePost(post.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                appAnalytics.trackEventName("post_delete")
                posts = posts - post
                updateItems()
            }, { view.showError(it) }).let(view::addDisposable)
    }

    private fun fetchItems(): List<Any> {
        // Supplier items come first, then the posts. The mutable copy lets the card be inserted
        // without changing posts.
        val items = (itemsSupplier() + posts).toMutableList()
        val twentyFourHoursHaventPassed =
            Clock.isOlderThan(corePreferences.lastTimelineCardTime(), TimeUnit.DAYS.toMillis(1))
        if (featureConfig.isTimelineCardEnabled() && items.size >= cardPosition
            && allowCards && twentyFourHoursHaventPassed && corePreferences.shouldShowTimelineCard()
        ) {
            val decoration = postViewConfig.createTimelineDecoration()
            // The style may return no decoration, in which case the list goes out without a card
            // even when every check passed.
            if (decoration != null) items.add(cardPosition, decoration)
        }

        // Ad slots are added after the card, so cardPosition counts only supplier items and posts.
        return items.withAdSlots(adsManager)
    }

    private fun reportPost() {
        val post = selectedPost ?: return
        // A post with no user is skipped before any tracking or navigation.
        val user = post.user ?: return
        appAnalytics.trackEventName("post_report_sheet_report_click")
        view.navigator.reportPost(user, post, RequestCode.IN_APP_REPORT)
    }

    private fun confirmAction(post: Post, item: ProfileMenuItem, action: () -> Unit) {
        // Login is checked first, then maintenance. selectedPost is written only when both pass,
        // just before the sheet whose single entry maps item to action.
        loadGuard.runIfLoggedIn {
            maintenance.runIfAvailable(view, Feature.Post) {
                selectedPost = post
                view.sharedState.showActionSheet(mapOf(item to action))
            }
        }
    }

    fun onReplyClicked(post: Post?) {
        // This is tracked before the guards, so the event is sent even when the user is not logged
        // in or the feature is under maintenance.
        appAnalytics.trackEventName(if (post != null) "post_reply_click" else "post_compose")
        loadGuard.runIfLoggedIn {
            maintenance.runIfAvailable(view, Feature.Post) {
                when {
                    // The ID card prompt takes precedence over both compose paths. Only when no
                    // prompt is due does the compose-screen flag choose between the screen and the
                    // dialog.
                    idCardCheckInteractor.shouldPromptNewUserIdCardCheck() -> {
                        view.sharedState.showConfirmDialog(view::showIdCardCheck)
                    }
                    featureConfig.isComposeScreenEnabled() -> view.navigator.openCreatePost(post)
                    else -> view.showPostDialog(post)
                }
            }
        }
    }

    fun onPostRemoved(post: Post) {
        postManager.removePost(post)
    }

    fun onDeleteClicked(post: Post) {
        confirmAction(post, ProfileMenuItem.POST_REMOVE, this::deletePost)
    }

    fun onLikeClicked(post: Post) {
        loadGuard.runIfLoggedIn {
            maintenance.runIfAvailable(view, Feature.Post) {
                postInteractor.toggleLike(post)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        appAnalytics.trackEventName(AnalyticsEvent.likeAction(result.liked))
                        // The post is matched by the result's id, and its liked and likesCount are
                        // changed in place. If it is no longer in posts, only the redraw happens.
                        val localPost = posts.firstOrNull { it.id == result.id }
                        localPost?.apply {
                            liked = result.liked
                            likesCount = result.likesCount
                        }
                        updateItems()
                    }, { view.showError(it) }).let(view::addDisposable)
            }
        }
    }

    fun onReplyChipClicked(post: Post, fromView: View) {
        appAnalytics.trackEventName("post_reply_chip_click")
        view.showPostMenu(post, fromView)
    }

    fun onReportClicked(post: Post) {
        appAnalytics.trackEventName("post_report_click")
        confirmAction(post, ProfileMenuItem.POST_REPORT, this::reportPost)
    }

    fun onQuickReply(post: Post) {
        // The failed post itself is sent again (text, images and parent), so it leaves the pending
        // list once it is sent.
        postManager.submitPost(post, post.inReplyToPost, true)
    }

    fun updateItems() {
        // fetchItems is called again for each neighbour lookup. A neighbour that is not a Post, or
        // that lies past either end, gives null. For [A, card, B], A gets no next post and B no
        // previous one.
        val list = fetchItems().mapIndexed { index, item ->
            if (item is Post) {
                PostTimelineItem(
                    item,
                    previousPost = fetchItems().getOrNull(index - 1) as? Post,
                    nextPost = fetchItems().getOrNull(index + 1) as? Post
                )
            } else {
                item
            }
        }
        view.showItems(list)
    }
}
