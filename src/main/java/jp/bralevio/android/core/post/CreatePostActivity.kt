/*
 * Runs the post-composition screen: it reads a parcelable Args from the intent, tries to parse its
 * JSON into a Post, and gives that Post to a lazily built PostPresenter whose other dependencies
 * come from Koin. The presenter drives the screen through the PostView callbacks implemented here,
 * such as text, selection, hashtags, media list and messages. User actions on the buttons, the
 * text field and the two list adapters go back to presenter methods. Image picking goes through a
 * MediaChooser created in setupViews, and its results return through onActivityResult and
 * onImagesSelected. onCreate must set the layout before setupViews, and presenter.initialize runs
 * last.
 */
package jp.bralevio.android.core.post

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import java.io.File
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.common.RequestCode as ActivityRequest
import jp.bralevio.android.core.common.BanWordFilter
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.common.ScreenNavigator.Companion as SelectedImages
import jp.bralevio.android.core.hashtag.HashtagItemViewHolder
import jp.bralevio.android.core.hashtag.TagCount as PostTag
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.android.core.utils.MediaChooser
import jp.bralevio.common.text.HashtagUtil
import jp.bralevio.common.text.normalizePostText
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.ItemSpacing
import jp.bralevio.common.view.ViewUtils.getResourcesColor as getColor
import jp.bralevio.common.view.setOnClick as onClick
import jp.bralevio.common.view.lazyNone as simpleLazy
import kotlinx.android.parcel.Parcelize
import app.support.buildGson
import app.support.readArgs
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class CreatePostActivity : BaseActivity(), PostView, MediaChooser.MediaChooserListener {

    // region lazy props
    private val dialogTheme: ButtonStyler by inject()
    /**
     * Args are read once, on first access; the cast throws ClassCastException if readArgs returns
     * anything other than Args.
     */
    private val args: Args by simpleLazy { readArgs(intent) as Args }
    private val userStore: UserRepository by inject()
    private val imageUploader: ImageLoader by simpleLazy {
        // The ImageLoader binding is picked by a Koin qualifier named after
        // dialogTheme.currentTheme(), so each theme can resolve to a different loader, and this
        // activity is passed in as its parameter.
        get<ImageLoader>(named(dialogTheme.currentTheme())) {
            parametersOf(this@CreatePostActivity)
        }
    }
    /**
     * Built on first use, normally from setupViews, with this activity passed as the PostView the
     * presenter calls back into.
     */
    private val presenter: PostPresenter by simpleLazy {
        val interactor = get<PostManager>()
        val analytics = get<AppAnalytics>()
        val navigator = get<BanWordFilter>()
        // a post that cannot be parsed is passed on as null
        val post = try {
            // Only JsonSyntaxException is caught here; any other exception thrown while parsing
            // escapes the lazy initializer.
            buildGson(false).fromJson(args.toPostJson, Post::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        PostPresenter(
            this,
            interactor,
            analytics,
            navigator,
            post,
            get<AppApi>(),
            get<FeatureConfig>(),
            get<UserRepository>()
        )
    }
    private val sessionStore: FileStore by inject()
    private val imageConfig: FeatureConfig by inject()
    // endregion

    private val tagAdapter: DelegateListAdapter = DelegateListAdapter({
        // Each hashtag row reports clicks to presenter.insertHashtag; the bound reference resolves
        // the presenter when a view holder is created.
        HashtagItemViewHolder(onItemClick = presenter::insertHashtag)
    })

    /**
     * Two view-holder factories: image rows with preview, remove and edit actions, and a counter
     * row that asks the presenter to show the selected-images screen.
     */
    private val imageAdapter: DelegateListAdapter = DelegateListAdapter(
        {
            ImageViewHolder(
                onImageViewClick = presenter::previewImage,
                onRemoveButtonClick = presenter::removeImage,
                onEditButtonClick = presenter::editImage
            )
        },
        {
            ImageCounterViewHolder(onClick = {
                presenter.showSelectedImages()
            })
        }
    )
    // region MediaPicker Properties
    private var mediaPicker: MediaChooser? = null


    // endregion


    // region PostView

    override fun observeText(): Observable<String> {
        // RxBinding's textChanges also emits the current contents on subscription, so the
        // presenter gets an initial value before any edit.
        return editPost.textChanges().map { it.toString() }
    }

    override fun setLoading(isLoading: Boolean) {
        with(buttonPost) {
            // Only the alpha changes: loading gives 1, otherwise 0.5.
            alpha = if (isLoading) {
                1F
            } else {
                0.5F
            }
        }
    }

    override fun setHashtags(tags: List<PostTag>) {
        tagAdapter.setItems(tags)
    }

    override fun close() {
        finish()
    }


    override val text: String
        get() {
            with(editPost) {
                // The presenter sees the normalized text, which may differ from the raw field
                // contents.
                return normalizePostText(this.text.toString())
            }
        }

    override val selectionRange: Pair<Int, Int>
        get() {
            val startPos = editPost.selectionStart
            val endPos = editPost.selectionEnd
            // Swaps the ends of a backwards selection so the first value is never larger, e.g.
            // selectionStart 8 and selectionEnd 3 give (3, 8).
            return if (startPos < endPos) startPos to endPos else endPos to startPos
        }


    override fun selectItem(length: Int) {
        // Formats the count against a fixed 200, e.g. 42 gives "42/200"; the length is not checked
        // against that limit here.
        textCounter.text = "$length/200"
    }

    override fun moveItem(start: Int, end: Int) {
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the highlight; start and end
        // must lie within the current text, or setSpan throws.
        editPost.text.setSpan(
            ForegroundColorSpan(getColor(resources, ColorRes.highlight)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    override fun removeItem(index: Int) {
        // Does nothing until setupViews has created the chooser.
        mediaPicker?.removeAt(index)
    }

    override fun setPostText(text: String) {
        // setText drops the old spans, so hashtag spans are applied afterwards, and the cursor
        // goes to the end so typing continues after the new text.
        editPost.setText(text, TextView.BufferType.EDITABLE)
        HashtagUtil.applySpans(editPost, linkColor = getColor(resources, ColorRes.highlight))
        editPost.requestFocus()
        editPost.setSelection(editPost.length())
    }

    // endregion

    // region Views
    private val buttonMedia: ImageView by lazy { findViewById<ImageView>(ViewIds.buttonMedia) }
    private val createImageView: ConstraintLayout by lazy { findViewById<ConstraintLayout>(ViewIds.createImageView) }
    private val editPost: EditText by lazy { findViewById<EditText>(ViewIds.editPost) }
    private val buttonPost: MaterialButton by lazy { findViewById<MaterialButton>(ViewIds.buttonPost) }
    private val textReply: MaterialButton by lazy { findViewById<MaterialButton>(ViewIds.textReply) }
    private val imageAvatar: ImageView by lazy { findViewById<ImageView>(ViewIds.imageAvatar) }
    private val editRecycler: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.recyclerImages) }
    private val hashtagRecycler: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.recyclerHashtags) }
    private val textCounter: TextView by lazy { findViewById<TextView>(ViewIds.textCounter) }
    // endregion

    // region Activity stuff
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the selected-images screen are handled here, and every other request code
        // goes to the media chooser; a non-OK result from that screen leaves the media untouched.
        if (requestCode == ActivityRequest.POST_SHOW_SELECTED_IMAGES.code) {
            if (resultCode == Activity.RESULT_OK) {
                // The images read from the result intent are passed to the presenter's setMedia.
                presenter.setMedia(SelectedImages.getSelectedImages(data!!))
            }
        } else {
            mediaPicker?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setupViews, because the view properties resolve through findViewById on
        // first access.
        setContentView(LayoutRes.activityCreatePost)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(StringRes.createPostTitle)
        setupViews()
    }
    // endregion

    private fun setupViews() {
        val user = userStore.getCurrentUser()
        imageUploader.loadAvatar(user = user, imageView = imageAvatar)

        // Until this runs, mediaPicker is null and removeItem, showImage and forwarded activity
        // results have no effect.
        mediaPicker = MediaChooser(
            fragmentManager = supportFragmentManager,
            cacheStore = sessionStore
        )

        with(editRecycler) {
            // Selected images scroll horizontally with 5f spacing between items.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = imageAdapter
            addItemDecoration(ItemSpacing(spacing = 5f))
        }

        // Selection changes are picked up from accessibility events. super runs first so the event
        // is still dispatched, and each selection change asks the presenter to refresh.
        editPost.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEvent(host: View?, eventType: Int) {
                super.sendAccessibilityEvent(host, eventType)
                if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
                    presenter.requestRefresh()
                }
            }
        })

        with(buttonMedia) {
            // The media button is hidden whenever image posting is disabled in FeatureConfig.
            visibility = if (imageConfig.isImageEnabled.not()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            onClick { presenter.pickImages(activity = this@CreatePostActivity) }
        }

        buttonPost.onClick(presenter::submitPost)

        editPost.requestFocus()

        with(hashtagRecycler) {
            // Hashtag suggestions use a vertical list; setHasFixedSize tells the RecyclerView that
            // its own size does not depend on the adapter contents.
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = tagAdapter
        }

        // Called last so that adapters, chooser and listeners already exist when the presenter
        // starts calling back into the view.
        presenter.initialize()
    }

    override fun onImagesSelected(images: List<String>) {
        // Paths chosen in the MediaChooser are handed to the presenter as new images.
        presenter.addImages(imageFilePaths = images)
    }

    override fun showImage(file: String) {
        // The path is wrapped as a file Uri for the chooser.
        mediaPicker?.setImageUri(uri = Uri.fromFile(File(file)))
    }

    // region Media stuff
    private fun addImageListener(isVisible: Boolean) {
        createImageView.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setMediaList(mediaViewModels: List<MediaViewModel>) {
        // The image container is shown only when at least one item exists; an empty list hides it.
        val hasImages = mediaViewModels.isEmpty().not()
        imageAdapter.setItems(mediaViewModels)
        addImageListener(isVisible = hasImages)
    }
    // endregion



    override fun showMessage(isVisible: Boolean, text: String) {
        // The reply button is shown or hidden, its text is set in both cases, and the ButtonStyler
        // then styles it.
        textReply.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        textReply.text = text
        dialogTheme.styleButton(button = textReply)
    }

    /**
     * Carries the post as a JSON string, and Parcelize generates the Parcelable implementation.
     */
    @Parcelize
    class Args(val toPostJson: String) : Parcelable
}
