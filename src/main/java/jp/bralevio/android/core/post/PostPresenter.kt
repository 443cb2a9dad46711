/*
 * Drives the compose-post screen: it keeps the attached media list, keeps the post button and the
 * media preview in step with it, suggests hashtags for the tag under the cursor, and builds and
 * submits the post. The media list is replaced, never mutated, and refreshState recomputes the
 * derived view state after each change. Text edits and refresh requests flow through Rx streams
 * bound in initialize, and hashtag candidates pass through a one-second debounce before a tag
 * lookup.
 */
package jp.bralevio.android.core.post

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.GetPostTagsResponse
import jp.bralevio.android.core.common.BanWordFilter as BanWordChecker
import jp.bralevio.android.core.common.RequestCode as ScreenAction
import jp.bralevio.android.core.hashtag.TagCount
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.model.Post
import jp.bralevio.common.text.HashtagUtil
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class PostPresenter(
    private val view: PostView,
    private val postManager: PostManager,
    private val appAnalytics: AppAnalytics,
    private val banWordChecker: BanWordChecker,
    private val post: Post?,
    private val api: AppApi,
    private val featureConfig: FeatureConfig,
    private val userInteractor: UserRepository,
) {

    /**
     * Slot picked by editImage; while it is set, the next non-empty insert replaces that slot
     * instead of appending, then clears it.
     */
    private var selectedIndex: Int? = null

    private val refreshSubject = PublishSubject.create<Unit>()
    /**
     * refreshSubject clears hashtag suggestions on demand; debounceSubject carries each candidate
     * assignment into the delayed tag lookup.
     */
    private val debounceSubject = PublishSubject.create<Unit>()

    private var mediaList: List<MediaViewModel> = listOf()

    // Every change of the candidate triggers a debounced fetch of recommended tags
    private var recentHashtagCandidate by Delegates.observable<HashtagUtil.Hashtag?>(null) { _, _, _ ->
        debounceSubject.onNext(Unit)
    }

    private fun refreshState() {
        updatePostButtonState()
        updateImageCounter()
    }

    /**
     * An empty list returns before touching selectedIndex, so a pending edit slot stays set for
     * the next insert.
     */
    private fun insertMedia(list: List<MediaViewModel>) {
        if (list.isEmpty()) {
            return
        }
        selectedIndex?.let {
            // Only the last new item goes into the edited slot: inserting [a, b] with slot 1 set
            // turns [x, y, z] into [x, b, z]. If editImage stored -1, no slot matches and the list
            // is left unchanged.
            mediaList = mediaList.mapIndexed { index, media ->
                if (it == index) list.last() else media
            }
            selectedIndex = null
            refreshState()
        } ?: run {
            mediaList = mediaList + list
            refreshState()
        }
    }

    fun setMedia(media: List<MediaViewModel>) {
        this.mediaList = media
        refreshState()
    }

    private fun countImages(): Int {
        return mediaList.filterIsInstance<ImageViewModel>().count()
    }

    private fun showImageLimitToast() {
        // The 10 passed into the message is the same follower threshold checked in pickImages.
        view.dialogs().showMessage(view.getString(StringRes.imageFollowersRequired, 10))
    }

    private fun showMediaCountToast() {
        view.dialogs().showMessage(view.getString(StringRes.imageCountLimit, ImageListPresenter.MAX_IMAGES))
    }

    fun showSelectedImages() {
        view.screenNavigator.openSelectedImages(
            mediaList.filterIsInstance<ImageViewModel>(),
            ScreenAction.POST_SHOW_SELECTED_IMAGES
        )
    }

    fun editImage(image: ImageViewModel) {
        selectedIndex = mediaList.indexOf(image)
        view.showImage(image.filePath)
    }

    fun removeImage(image: ImageViewModel) {
        // minus drops only the first item equal to image.
        mediaList = mediaList.minus(image)
        refreshState()
    }

    fun previewImage(image: ImageViewModel) {
        // Paths of all media, not only images, are passed, and the start index is the image's
        // position in that full list.
        view.screenNavigator.openImageViewer(mediaList.map { it.filePath }, mediaList.indexOf(image))
    }

    private fun updateImageCounter() {
        // Shows at most four tiles. With 6 items the overflow is 2, so three thumbnails are shown
        // plus a counter tile reading +3, built from the fourth item's path.
        val takeItems = mediaList.take(4)
        val list = mediaList.size - 4
        view.setMediaList(if (list > 0) {
            takeItems.take(3) + ImageCounterViewModel(takeItems.last().filePath, list + 1)
        } else {
            takeItems
        })
    }

    fun addImages(imageFilePaths: List<String>) {
        val imageViewModels = imageFilePaths.map {
            ImageViewModel(it)
        }
        insertMedia(
            imageViewModels
        )
        view.hideProgress()
    }

    private fun updatePostButtonState() {
        // Enabled state follows trimmed text or any media, so whitespace-only text with no media
        // counts as empty.
        view.setLoading(view.text.trim().isNotEmpty() or
            mediaList.isNotEmpty())
    }

    private fun validatePost(): Boolean {
        val text = view.text
        // An empty post is rejected with no message; only a ban-word hit shows one.
        if (text.isBlank() and mediaList.isEmpty()) {
            return false
        }
        if (banWordChecker.detectBanWord(text)) {
            view.dialogs().showMessageResource(StringRes.banWordContained)
            return false
        }
        return true
    }

    private fun findHashtagCandidate(text: String) {
        val selectionRange = view.selectionRange
        // The delegate fires on every assignment, even when the found tag equals the previous one,
        // so each text event restarts the debounce window.
        recentHashtagCandidate = HashtagUtil.find(text)
            .find {
                // Picks the first tag whose range holds the selection: for a tag at start 3 and
                // end 7, a cursor at (7, 7) matches because 3 < 7 and 7 <= 7, while (3, 3) does
                // not because the start must be strictly before it.
                it.start < selectionRange.first && selectionRange.second <= it.end
            }
    }

    private fun fetchRecommendedTags() {
        // The candidate is captured so a response is applied only if that same candidate is still
        // current when it arrives, which drops older lookups. Every '#' is stripped from the
        // query.
        recentHashtagCandidate?.let { candidate ->
            view.addDisposable(
                api.getRecommendedPostTags(candidate.text.replace("#", ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { response: GetPostTagsResponse ->
                        if (candidate == recentHashtagCandidate) {
                            view.setHashtags(response.tags)
                        }
                    }
            )
        } ?: run {
            // With no candidate, the suggestions are cleared at once without a request.
            view.setHashtags(listOf())
        }
    }

    private fun bindSubscriptions() {
        view.addDisposable(
            debounceSubject
                .debounce(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    fetchRecommendedTags()
                }
        )
        view.addDisposable(
            Observable.merge(
                view.observeText()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        updatePostButtonState()

                        view.selectItem(view.text.length)

                        if (featureConfig.isHashtagSuggestEnabled()) {
                            findHashtagCandidate(view.text)
                            recentHashtagCandidate?.also {
                                view.moveItem(it.start, it.end)
                            }
                        }
                    },
                refreshSubject
            ).subscribe {
                view.setHashtags(emptyList())
            }
        )
    }

    fun initialize() {
        // Subscriptions are bound first so that text events from the view are handled from this
        // point on.
        bindSubscriptions()

        view.selectItem(view.text.length)

        val hasReplyTarget = post != null
        // Without a reply target the label still reads "to: " with an empty name; the boolean
        // tells the view whether to show it.
        view.showMessage(hasReplyTarget, "to: ${post?.user?.nickname ?: ""}")
    }

    fun submitPost() {
        // Only image items count; in order they fill the nine attachment slots, unused slots stay
        // null and any image past the ninth is left out.
        val imagePaths = mediaList.filterIsInstance<ImageViewModel>().map { it.filePath }
        val newPost = Post(
            text = view.text,
            attachmentThumbnail = imagePaths.getOrNull(0),
            attachment_2Thumbnail = imagePaths.getOrNull(1),
            attachment_3Thumbnail = imagePaths.getOrNull(2),
            attachment_4Thumbnail = imagePaths.getOrNull(3),
            attachment_5Thumbnail = imagePaths.getOrNull(4),
            attachment_6Thumbnail = imagePaths.getOrNull(5),
            attachment_7Thumbnail = imagePaths.getOrNull(6),
            attachment_8Thumbnail = imagePaths.getOrNull(7),
            attachment_9Thumbnail = imagePaths.getOrNull(8),
        )
        // The event is logged before validation, so rejected attempts are counted too.
        appAnalytics.logEvent("post_send")
        if (validatePost()) {
            // The screen closes only after a valid post has been handed to postManager together
            // with the reply target, if there is one.
            postManager.submitPost(newPost, post)
            view.close()
        }
    }

    fun insertHashtag(tag: TagCount) {
        recentHashtagCandidate?.also {
            val text = view.text
            // replaceRange swaps the characters from start up to end for the chosen tag, and a
            // trailing space is added only when the text still contains the candidate's text.
            val newText = text.replaceRange(it.start, it.end, "#" + tag.tag + (if (text.contains(it.text)) " " else ""))
            view.setPostText(newText.toString())
        }
    }

    fun requestRefresh() {
        refreshSubject.onNext(Unit)
    }

    fun pickImages(activity: AppCompatActivity) {
        // Both values are taken when this method is called, before the permission prompt, not when
        // the result arrives.
        val remaining = ImageListPresenter.MAX_IMAGES - countImages()
        val lacksFollowers = userInteractor.requireCurrentUser().followersCount < 10
        view.addDisposable(
            RxPermissions(activity)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe { granted ->
                    if (granted) {
                        // The follower check comes before the remaining count, so a user below 10
                        // followers gets that message even when slots are free.
                        when {
                            lacksFollowers -> {
                                showImageLimitToast()
                            }
                            remaining > 0 -> {
                                view.showProgress(view.getString(StringRes.pickImagesMessage))
                                view.removeItem(remaining)
                            }
                            else -> {
                                showMediaCountToast()
                            }
                        }
                    } else {
                        view.dialogs().showMessageResource(StringRes.permissionDenied)
                    }
                }
        )
    }
}
