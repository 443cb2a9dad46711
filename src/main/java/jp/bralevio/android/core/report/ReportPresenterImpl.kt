/*
 * Holds the state of a report about a user or, when a post is given, about that post: the chosen
 * category, the reason text and up to four image uris. bindView fills the whole view, and later
 * calls update single parts. Any assignment to the image list rebinds the four slots through the
 * observable delegate. submit routes impersonation reports to the view. Everything else goes
 * through ReportInteractor, with progress shown until the request ends, then either the result is
 * set or the error is shown.
 */
package jp.bralevio.android.core.report

import app.date.TimeFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.interactor.ReportInteractor
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User
import kotlin.properties.Delegates

class ReportPresenterImpl(private val view: ReportView, private val reportInteractor: ReportInteractor, private val user: User, private val post: Post?) : ReportPresenter {

    private var category: ReportCategory
    private var reason: String
    /**
     * Set by setReason or setReasonValid. It drives hasReason and the submit button.
     */
    private var reasonValid: Boolean = false

    private val type: ReportTargetType

    /**
     * Every assignment calls bindImages, even one that leaves the list unchanged.
     */
    private var imageUris by Delegates.observable(emptyList<String>()) { _, _, _ ->
        bindImages(view)
    }


    init {
        this.reason = ""
        this.category = ReportCategory.UNPLEASANT_CONTENT
        // The target is fixed at construction: a non-null post means a post report.
        this.type = if (post != null) ReportTargetType.POST else ReportTargetType.USER
    }

    override fun bindView() {
        // For a user report the content text is the biography. The destructured user is the same
        // object as the field in both branches.
        val (titleId, text, user) = when(type) {
            ReportTargetType.USER -> Triple(StringRes.reportUserTitle, user.biography ?: "", user)
            ReportTargetType.POST -> Triple(StringRes.reportPostTitle, this.post?.text ?: "", this.user)
        }
        view.let {
            it.setTitle(titleId)
            it.showUser(user)
            it.setContentText(text)
            bindImages(it)
            it.showCategory(category)
            if(this.type == ReportTargetType.POST){
                // Safe to assert because the type is POST only when post was non-null.
                it.showPost(post!!)
                it.showDate(TimeFormatter.instance.relativeTimeFromSeconds(post.createdAt))
            }
        }
    }

    override fun selectCategory(category: ReportCategory) {
        this.category = category
        view.showCategory(category)
    }

    override fun loadCategories() {
        view.showCategories(ReportCategory.values().toList())
    }

    override fun removeImage(uri: String) {
        // Removes the first matching entry. An unknown uri still reassigns the list and rebinds.
        imageUris -= uri
    }

    override fun setReason(reason: String) {
        this.reason = reason
        // A reason of only spaces counts as blank, so submitting stays disabled.
        reasonValid = reason.isNotBlank()
        view.setSubmitEnabled(hasReason)
    }

    override fun requestRemoveImage(uri: String) {
        if (imageUris.contains(uri)) {
            view.sharedState.showAlertWithResources(positiveRes = StringRes.removeImagePositive, negativeRes = StringRes.removeImageNegative, messageRes = StringRes.removeImageSubtitle,
                    onPositiveButtonClick = { imageUris -= uri })
        } else {
            view.showNoImage()
        }
    }

    override fun submit() {
        if (category.isImpersonation) {
            // The view gets the category's label id, the reason and the reported user's id instead
            // of an API call.
            view.submitReport(category.messageId, reason, user.id)
        } else {
            sendReport()
        }
    }

    // Picked images fill the free slots; at most four are kept.
    override fun addImages(uris: List<String>) {
        // Example: 3 held plus 2 picked makes 5, and take(4) drops the last one picked.
        imageUris = (imageUris + uris).take(4)
    }

    override val hasReason: Boolean
        get() = reasonValid

    /**
     * Changes the flag without touching the stored reason or updating the submit button.
     */
    fun setReasonValid(reasonValid: Boolean) {
        this.reasonValid = reasonValid
    }

    private fun sendReport() {
        view.showProgress(view.getString(StringRes.reportSendingProgress))

        when (type){
            ReportTargetType.USER -> reportInteractor.reportUser(user, category, reason, imageUris)
            ReportTargetType.POST -> reportInteractor.reportPost(post!!, user, category, reason, imageUris)
        }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { view.hideProgress() }.subscribe({
                    view.setResult()
                }, {
                    view.showError(it)
                }).let(view::addDisposable)
    }

    // Always four slots; a missing image is passed as an empty string
    private fun bindImages(view: ReportView){
        // Example: with images a and b held, the view receives [a, b, "", ""].
        view.showImages((0..3).map { imageUris.getOrNull(it)?:"" }.toList())
    }

    internal enum class ReportTargetType {
        USER, POST
    }
}
