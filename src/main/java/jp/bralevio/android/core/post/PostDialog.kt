/*
 * A dialog for composing a post, which can be aimed at an existing post passed in as JSON through
 * Args. onCreate parses that post before onViewCreated reads it to label and show the recipient
 * button. Text changes and send clicks go to PostDialogPresenter. The presenter calls back into
 * the PostDialogView methods here to update the character count, the send button and errors, to
 * read the text and to close.
 */
package jp.bralevio.android.core.post

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding3.widget.textChanges
import app.support.GsonProvider
import app.support.fromBundle
import io.reactivex.disposables.CompositeDisposable
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.common.BanWordFilter as PostValidator
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.common.text.encrypt
import jp.bralevio.common.view.getContextColor as getColorAt
import jp.bralevio.common.view.setOnClick as onClick
import kotlinx.android.synthetic.main.dialog_post.*
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class PostDialog : DialogFragment(), PostDialogView {
  /**
   * Stays null when the argument JSON has a syntax error, and then the recipient button is hidden.
   */
  override var post: Post? = null
    private set
  private val buttonStyler: ButtonStyler by inject()
  private val analyticsProvider: AppAnalytics by inject()
  private val disposables = CompositeDisposable()
  /**
   * The presenter's dependencies are resolved from Koin when the fragment object is constructed,
   * unlike the two lazily injected fields above.
   */
  private val presenter = PostDialogPresenter(
      this,
      get<PostManager>(),
      get<AppAnalytics>(),
      get<PostValidator>()
  )
  
  override fun close() = dismissAllowingStateLoss()
  
  override fun showBanWordError() {
    (requireActivity() as BaseView).dialogs().showMessageResource(StringRes.ban_word_error)
  }
  
  override fun showCharCount(value: Int) {
    // The limit shown is fixed at 200; only the count comes from the presenter.
    textCount.text = "$value/200"
  }
  
  /**
   * The presenter receives the edited text after encrypt(), not the characters exactly as typed.
   */
  override fun getText(): String = editPost.text.toString().encrypt()
  
  override fun setSendEnabled(enable: Boolean) {
    buttonPost.isEnabled = enable
    // A disabled button is also dimmed to half opacity.
    buttonPost.alpha = if (enable) 1.0f else 0.5f
  }
  
  override fun onCancel(dialog: DialogInterface) {
    // Only user cancels are tracked here; close() dismisses without going through onCancel.
    analyticsProvider.track("post_compose_cancel")
    super.onCancel(dialog)
  }
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val argsJson = requireArguments().fromBundle<Args>().toPostJson
    post = try {
      GsonProvider
          .from(false)
          .fromJson(argsJson, Post::class.java)
    } catch (unused: JsonSyntaxException) {
      // Only JSON syntax errors are absorbed; other exceptions from parsing still propagate.
      null
    }
  }
  
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    requireDialog().window?.run {
      // The keyboard opens together with the dialog.
      setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
      decorView.background?.setTint(context.getColorAt(ColorRes.dialog_background))
    }
    return inflater.inflate(LayoutRes.dialog_post, container)
  }
  
  override fun onDestroy() {
    disposables.dispose()
    super.onDestroy()
  }
  
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    buttonToUser.apply {
      // With no post or nickname the label reads "to: ".
      text = "to: ${post?.user?.nickname ?: ""}"
      isVisible = post != null
      buttonStyler.style(this)
    }
    // textChanges also emits the current text on subscribe, so the presenter sets the count and
    // send state before the first keystroke.
    disposables.add(editPost.textChanges().subscribe { presenter.onTextChanged(it.toString()) })
    buttonPost.onClick(presenter::send)
    editPost.requestFocus()
  }
  
  /**
   * Holds the target post as a JSON string; createFromParcel requires that a non-null string was
   * written.
   */
  class Args(
    val toPostJson: String
  ) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(
      dest: Parcel,
      flags: Int
    ) = with(dest) {
      writeString(toPostJson)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<Args> {
        override fun createFromParcel(source: Parcel): Args = Args(source.readString()!!)

        override fun newArray(size: Int): Array<Args?> = arrayOfNulls(size)
      }
    }
  }

  override fun show(
    manager: FragmentManager,
    tag: String?
  ) {
    try {
      // Allowing state loss lets the dialog be added even after the activity has saved its state.
      manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    } catch (e: IllegalStateException) {
      // The dialog is not shown when the transaction is rejected.
    }
  }
}
