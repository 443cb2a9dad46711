/*
 * The report screen. It builds ReportPresenterImpl from the user and optional post carried as JSON
 * in its intent. It passes category taps, reason text, image picks and submit to the presenter and
 * draws what the presenter sends back. Images sit in a horizontal row of slots, and the number of
 * empty slots limits the next pick. An inquiry is sent through InquiryLauncher, and setResult
 * returns RESULT_OK and closes the screen.
 */
package jp.bralevio.android.core.report

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.support.getArgs
import app.support.gsonForRealm
import app.support.toJson
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding3.widget.textChanges
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.interactor.ReportInteractor
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.android.core.utils.MediaChooser
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.lazyNone
import jp.bralevio.common.view.setOnClick
import kotlinx.android.parcel.Parcelize
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Reports a user, or one of their posts: a category, a reason and up to four images, which
 * ReportPresenterImpl uploads and sends. An impersonation report goes to the support inquiry.
 */
class ReportActivity : BaseActivity(), ReportView, MediaChooser.MediaChooserListener {

    /** The reported user, and the post when a post is reported, as JSON. */
    @Parcelize
    class Args(val userJson: String, val postJson: String?) : Parcelable {
        companion object {
            /**
             * User and Post travel as JSON strings and are read back with gsonForRealm when the
             * presenter is built.
             */
            fun forUser(user: User): Args? = Args(user.toJson(), null)
            fun forPost(user: User, post: Post): Args? = Args(user.toJson(), post.toJson())
        }
    }

    /**
     * The styler receives this activity as its parameter and also names which ImageLoader to use.
     */
    private val buttonStyler: ButtonStyler by inject { parametersOf(this) }
    /**
     * Resolved on first use, under the name the styler returns.
     */
    private val imageLoader by lazyNone {
        get<ImageLoader>(named(buttonStyler.imageLoaderName())) { parametersOf(this) }
    }
    /**
     * Built on first use. By then the intent is set, because onCreate reaches the presenter only
     * after super.onCreate.
     */
    private val presenter: ReportPresenter by lazyNone {
        val args = intent.getArgs<Args>()
        val gson = gsonForRealm()
        // A missing postJson gives a null post, meaning the user is reported rather than a post.
        ReportPresenterImpl(
            this,
            get<ReportInteractor>(),
            gson.fromJson(args.userJson, User::class.java),
            args.postJson?.let { gson.fromJson(it, Post::class.java) }
        )
    }
    /**
     * The chooser adds its fragment to this activity's fragment manager the first time it opens.
     */
    private val mediaChooser by lazyNone { MediaChooser(supportFragmentManager, get<FileStore>()) }
    /**
     * A row's remove tap asks the presenter to remove that image. The adapter itself never changes
     * its items.
     */
    private val imagesAdapter = DelegateListAdapter {
        ImageAttachmentAdapter(buttonStyler, imageLoader) { presenter.requestRemoveImage(it) }
    }
    /**
     * Number of empty slots in the last list shown. It stays 0 until showImages runs, so taps
     * before that open nothing.
     */
    private var freeSlots = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<RecyclerView>(R.id.recyclerReportImages).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = imagesAdapter
        }
        // Tapping the category text asks the presenter for the categories, which come back through
        // showCategories.
        findViewById<TextView>(R.id.textReportCategory).setOnClick { presenter.loadCategories() }
        findViewById<MaterialButton>(R.id.buttonReportSubmit).setOnClick { presenter.submit() }
        // Each edit sends the whole reason text, not the change. The subscription is kept through
        // addDisposable.
        addDisposable(findViewById<EditText>(R.id.editReportReason).textChanges()
            .subscribe { presenter.setReason(it.toString()) })
        // Called last, so the presenter's first calls find the views and listeners in place.
        presenter.bindView()
    }

    override fun showCategory(category: ReportCategory) {
        findViewById<TextView>(R.id.textReportCategory).setText(category.messageId)
    }

    override fun showCategories(categoryList: List<ReportCategory>) {
        // Labels are listed in categoryList order, so the tapped index picks from categoryList
        // directly.
        AlertDialog.Builder(this)
            .setItems(categoryList.map { getString(it.messageId) }.toTypedArray()) { _, which ->
                presenter.selectCategory(categoryList[which])
            }
            .show()
    }

    override fun showImages(list: List<String>) {
        // An empty string marks a free slot. For example, ["path", "", "", ""] gives 3.
        freeSlots = list.count { it.isEmpty() }
        imagesAdapter.items = list
    }

    /** An empty slot was tapped: the picker offers the slots still free. */
    override fun showNoImage() {
        // With no free slot the tap does nothing. Otherwise the picker allows only as many images
        // as there are free slots.
        if (freeSlots > 0) mediaChooser.setMaxCount(freeSlots)
    }

    override fun onImagesPicked(imageFilePaths: List<String>) {
        presenter.addImages(imageFilePaths)
    }

    override fun submitReport(errorMessageId: Int, message: String, blockUserId: Long) {
        // InquiryLauncher is resolved from Koin each time a report is sent this way.
        get<InquiryLauncher>().send(this, this, errorMessageId, 0, message, blockUserId)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        findViewById<MaterialButton>(R.id.buttonReportSubmit).isEnabled = enabled
    }

    override fun setContentText(text: String) {
        findViewById<TextView>(R.id.textReportContent).text = text
    }

    override fun showDate(date: CharSequence) {
        findViewById<TextView>(R.id.textReportDate).text = date
    }

    override fun showPost(post: Post) {
        findViewById<TextView>(R.id.textReportContent).text = post.text
    }

    override fun showUser(user: User) {
        findViewById<TextView>(R.id.textReportUserName).text = user.nickname
        imageLoader.loadProfileImage(user, findViewById<ImageView>(R.id.imageReportUser))
    }

    override fun setResult() {
        // The caller sees RESULT_OK, then the activity finishes.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
