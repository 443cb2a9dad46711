/*
 * Shows one account form whose visible fields, prefilled values and submit request all depend on
 * the Mode passed in the fragment arguments. onViewCreated shows or hides each input for that
 * mode, then combines the text changes of the visible inputs into a validity flag that it reports
 * to the host through Callbacks.onValidationChanged. The host Activity must implement Callbacks,
 * which onAttach checks, and is expected to call submit, which validates the email and sends the
 * mode's request. On success the host gets onSuccess, and login and email saving also post
 * AccountUpdatedEvent on the default EventBus.
 */
package jp.bralevio.android.core.setting.login

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import io.reactivex.Observable
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.R
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import app.support.getArgs
import com.jakewharton.rxbinding3.widget.textChanges
import jp.bralevio.common.text.TextValidator
import jp.bralevio.common.view.getTintedIcon
import jp.bralevio.common.view.ViewUtils
import kotlinx.android.parcel.Parcelize
import org.koin.android.ext.android.inject

class AccountInputFragment : BaseFragment() {

    /**
     * Each mode carries a string resource; the mode decides which inputs appear in onViewCreated
     * and which request submit sends.
     */
    enum class Mode(@StringRes val stringResId: Int) {
        LOGIN_EMAIL(R.string.login_email),
        SAVE_EMAIL(R.string.save_id_email),
        UPDATE_ID(R.string.update_id),
        UPDATE_EMAIL(R.string.update_email),
        UPDATE_PASSWORD(R.string.update_password),
        FORGOT_PASSWORD(R.string.forgot_password)
    }

    /**
     * Implemented by the host Activity; onAttach rejects any host that does not implement it.
     */
    interface Callbacks {
        fun onValidationChanged(valid: Boolean)
        fun onSuccess()
    }

    /**
     * Posted only after a successful LOGIN_EMAIL or SAVE_EMAIL submit, not after the other modes.
     */
    class AccountUpdatedEvent

    /**
     * Fragment arguments carrying the mode, read back lazily through getArgs.
     */
    @Parcelize
    class Args(val mode: Mode) : Parcelable

    private var listener: Callbacks? = null

    private val appApi: AppApi by inject()

    private val userInteractor: UserRepository by inject()

    /**
     * Read on first use, so the arguments must be set before onViewCreated or submit runs;
     * requireArguments throws if they are missing.
     */
    private val mode: Mode by ViewUtils.unsafeLazy {
        requireArguments().getArgs<Args>().mode
    }

    /**
     * These text getters look the view up each time through requireView, so they throw if used
     * before onViewCreated or after the view is destroyed.
     */
    private val idText: String
        get() = requireView().findViewById<EditText>(R.id.editId).text.toString()

    private val confirmPasswordText: String
        get() = requireView().findViewById<EditText>(R.id.editConfirmPassword).text.toString()

    private val emailText: String
        get() = requireView().findViewById<EditText>(R.id.editEmail).text.toString()

    private val newPasswordText: String
        get() = requireView().findViewById<EditText>(R.id.editNewPassword).text.toString()

    private val passwordText: String
        get() = requireView().findViewById<EditText>(R.id.editPassword).text.toString()

    override val layoutId: Int = R.layout.fragment_account_input

    // Switches the field between masked and plain text and flips the toggle's activated state
    private fun togglePasswordVisibility(editText: EditText, button: ImageButton) {
        // The activated flag tracks whether the text is shown plainly: while it is false, a tap
        // switches to plain text and sets it true, and the next tap masks the text again.
        editText.inputType = if (button.isActivated) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT
        }

        // Changing the input type can move the cursor, so it is put back at the end of the
        // existing text.
        editText.setSelection(editText.text.length)
        button.isActivated = !button.isActivated
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The current user only prefills fields; a null user leaves the email label, ID and email
        // inputs empty.
        val user = if (context != null) userInteractor.currentUser else null

        // The current-email row appears only when updating the email or the password, and its text
        // is filled only while it is visible.
        requireView().findViewById<Group>(R.id.groupCurrentEmail).visibility =
            if (listOf(Mode.UPDATE_EMAIL, Mode.UPDATE_PASSWORD).contains(mode)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        if (requireView().findViewById<Group>(R.id.groupCurrentEmail).visibility == View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.textCurrentEmail).text = user?.email
        }

        // The ID input appears only in SAVE_EMAIL and UPDATE_ID, with a hint built from a
        // localized prefix plus " ID" and the current username as its starting text.
        requireView().findViewById<EditText>(R.id.editId).visibility =
            if (listOf(Mode.SAVE_EMAIL, Mode.UPDATE_ID).contains(mode)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        if (requireView().findViewById<EditText>(R.id.editId).visibility == View.VISIBLE) {
            requireView().findViewById<EditText>(R.id.editId).hint =
                "${getString(R.string.input_)} ID"
            requireView().findViewById<EditText>(R.id.editId).setText(user?.username)
        }

        // For example, UPDATE_PASSWORD hides both the ID and email inputs and shows the
        // current-password, new-password and confirm-password inputs, each with its visibility
        // toggle.
        requireView().findViewById<EditText>(R.id.editEmail).visibility =
            if (listOf(
                    Mode.LOGIN_EMAIL,
                    Mode.SAVE_EMAIL,
                    Mode.UPDATE_EMAIL,
                    Mode.FORGOT_PASSWORD
                ).contains(mode)
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

        requireView().findViewById<EditText>(R.id.editPassword).visibility =
            if (listOf(Mode.LOGIN_EMAIL, Mode.SAVE_EMAIL, Mode.UPDATE_EMAIL, Mode.UPDATE_PASSWORD).contains(
                    mode
                )
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Each toggle button follows the visibility of the input it controls.
        requireView().findViewById<ImageButton>(R.id.buttonPasswordToggle).visibility =
            if (requireView().findViewById<EditText>(R.id.editPassword).visibility == View.VISIBLE) View.VISIBLE else View.GONE
        requireView().findViewById<ImageButton>(R.id.buttonPasswordToggle)
            .setImageDrawable(
                requireContext().getTintedIcon(
                    R.drawable.ic_visibility,
                    R.color.colorPrimaryDark,
                    R.color.colorPrimary
                )
            )


        requireView().findViewById<EditText>(R.id.editNewPassword).visibility =
            if (mode == Mode.UPDATE_PASSWORD) View.VISIBLE else View.GONE
        requireView().findViewById<ImageButton>(R.id.buttonNewPasswordToggle).visibility =
            if (requireView().findViewById<EditText>(R.id.editNewPassword).visibility == View.VISIBLE) View.VISIBLE else View.GONE

        // The confirm input follows the new-password input, so both appear only in
        // UPDATE_PASSWORD.
        requireView().findViewById<EditText>(R.id.editConfirmPassword).visibility =
            if (requireView().findViewById<EditText>(R.id.editNewPassword).visibility == View.VISIBLE) View.VISIBLE else View.GONE
        requireView().findViewById<ImageButton>(R.id.buttonConfirmPasswordToggle).visibility =
            if (requireView().findViewById<EditText>(R.id.editConfirmPassword).visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // The forgot-password link is offered only while logging in or updating the email or
        // password.
        requireView().findViewById<TextView>(R.id.buttonForgot).visibility =
            if (listOf(Mode.LOGIN_EMAIL, Mode.UPDATE_EMAIL, Mode.UPDATE_PASSWORD).contains(mode)) View.VISIBLE else View.GONE

        // Only LOGIN_EMAIL gets a different email hint, and only SAVE_EMAIL prefills the email
        // with the user's current address.
        when (mode) {
            Mode.LOGIN_EMAIL -> {
                requireView().findViewById<EditText>(R.id.editEmail).hint = getString(R.string.Email)
            }
            Mode.SAVE_EMAIL -> {
                requireView().findViewById<EditText>(R.id.editEmail).setText(user?.email)
            }
            else -> {}
        }

        // Each toggle button flips masking only on its own paired input.
        ViewUtils.onClick(requireView().findViewById<ImageButton>(R.id.buttonPasswordToggle)) {
            togglePasswordVisibility(
                requireView().findViewById<EditText>(R.id.editPassword),
                requireView().findViewById<ImageButton>(R.id.buttonPasswordToggle)
            )
        }
        ViewUtils.onClick(requireView().findViewById<ImageButton>(R.id.buttonNewPasswordToggle)) {
            togglePasswordVisibility(
                requireView().findViewById<EditText>(R.id.editNewPassword),
                requireView().findViewById<ImageButton>(R.id.buttonNewPasswordToggle)
            )
        }
        ViewUtils.onClick(requireView().findViewById<ImageButton>(R.id.buttonConfirmPasswordToggle)) {
            togglePasswordVisibility(
                requireView().findViewById<EditText>(R.id.editConfirmPassword),
                requireView().findViewById<ImageButton>(R.id.buttonConfirmPasswordToggle)
            )
        }

        // This must run after every visibility above is set, because only visible inputs join the
        // validity check. Every mode shows at least one input, so the list is never empty.
        val items = listOf(
            requireView().findViewById<EditText>(R.id.editId),
            requireView().findViewById<EditText>(R.id.editEmail),
            requireView().findViewById<EditText>(R.id.editPassword),
            requireView().findViewById<EditText>(R.id.editNewPassword),
            requireView().findViewById<EditText>(R.id.editConfirmPassword)
        ).filter {
            it.visibility == View.VISIBLE
        }.map {
            // textChanges emits the current text on subscribe, so combineLatest reports validity
            // at once instead of waiting for the first edit.
            it.textChanges()
        }

        // Valid only while every visible field holds more than two characters
        addDisposable(
            Observable.combineLatest(
                items
            ) { args ->
                args.fold(true) { valid, arg ->
                    val text = arg as CharSequence
                    // For example, in FORGOT_PASSWORD only the email input counts: "abc" gives
                    // true and "ab" gives false. In LOGIN_EMAIL, a two-character password makes
                    // the result false whatever the email holds.
                    valid && text.length > 2
                }
            }.subscribe {
                listener?.onValidationChanged(it)
            }
        )
        // Opens another account input in FORGOT_PASSWORD mode rather than sending anything from
        // this form.
        ViewUtils.onTextClick(requireView().findViewById<TextView>(R.id.buttonForgot)) {
            navigator.openAccountInput(Mode.FORGOT_PASSWORD)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws IllegalStateException at attach time if the host does not implement Callbacks, so
        // listener is set for as long as the fragment is attached.
        if (context is Callbacks) {
            listener = context
        } else {
            throw IllegalStateException("Activity must implement fragment's callbacks.")
        }
    }

    /**
     * Called by the host to send the form; it returns without doing anything when the fragment is
     * not attached.
     */
    fun submit() {
        val context = context ?: return

        // The email format is checked only in modes that show the email input; a bad address shows
        // a dialog and returns before the loading indicator appears.
        if (requireView().findViewById<EditText>(R.id.editEmail).visibility == View.VISIBLE) {
            if (!TextValidator.isValidEmail(emailText)) {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(R.string.password_not_valid)
                builder.setPositiveButton(R.string.OK, null)
                builder.show()
                return
            }
        }

        val message = getString(R.string.common_loading)
        // After this point every path must hide the loading indicator: the request chains do it in
        // doFinally on both success and error, and the password-mismatch branch does it directly.
        showLoading(message)

        val user = userInteractor.currentUser
        when (mode) {
            Mode.LOGIN_EMAIL -> {
                // The login chain observes on the main thread; the success and error handlers then
                // touch the UI there.
                val d = userInteractor.loginWithEmail(emailText, passwordText)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { hideLoading() }
                    .subscribe({
                        EventBus.getDefault().post(AccountUpdatedEvent())
                        analytics.logEvent("account_login_with_email")
                        listener?.onSuccess()
                    }, {
                        handleError(it)
                    })
                addDisposable(d)
            }
            Mode.SAVE_EMAIL -> {
                // The fourth argument gets the typed password only when the current user already
                // has a non-empty email. For example, a stored email "" or null, or no current
                // user, sends null, while a stored address sends passwordText.
                val d = userInteractor.saveEmailAccount(
                    emailText,
                    idText,
                    passwordText,
                    passwordText.takeIf { !user?.email.isNullOrEmpty() }
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doFinally { hideLoading() }
                    .subscribe({
                        EventBus.getDefault().post(AccountUpdatedEvent())
                        analytics.logEvent("account_save_with_email")
                        listener?.onSuccess()
                    }, {
                        handleError(it)
                    })
                addDisposable(d)
            }
            Mode.UPDATE_ID -> {
                // Requires a current user with a non-null nickname; otherwise the double-bang
                // throws before any request starts, with the loading indicator already showing.
                // Only the typed ID is sent alongside the nickname.
                val d = userInteractor.updateUser(
                    user!!.nickname!!,
                    null,
                    idText,
                    null,
                    null,
                    null,
                    null,
                    null
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doFinally { hideLoading() }
                    .subscribe({
                        analytics.logEvent("account_update_id")
                        listener?.onSuccess()
                    }, {
                        handleError(it)
                    })
                addDisposable(d)
            }
            Mode.UPDATE_EMAIL -> {
                // Sends the new email with no ID and the typed password in both the third and
                // fourth positions.
                val d = userInteractor.saveEmailAccount(
                    emailText,
                    null,
                    passwordText,
                    passwordText
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doFinally { hideLoading() }
                    .subscribe({
                        analytics.logEvent("account_update_email")
                        listener?.onSuccess()
                    }, {
                        handleError(it)
                    })
                addDisposable(d)
            }
            Mode.UPDATE_PASSWORD -> {
                // The new password must equal its confirmation exactly; on a mismatch no request
                // is sent and only a dialog is shown.
                if (newPasswordText != confirmPasswordText) {
                    hideLoading()

                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(R.string.password_not_match)
                    builder.setPositiveButton(R.string.OK, null)
                    builder.show()
                } else {
                    // Uses the user's stored email rather than any input, so it requires a current
                    // user with a non-null email. It sends the new password third and the current
                    // password fourth.
                    val d = userInteractor.saveEmailAccount(
                        user!!.email!!,
                        null,
                        newPasswordText,
                        passwordText
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doFinally { hideLoading() }
                        .subscribe({
                            analytics.logEvent("account_update_password")
                            listener?.onSuccess()
                        }, {
                            handleError(it)
                        })
                    addDisposable(d)
                }
            }
            Mode.FORGOT_PASSWORD -> {
                // This mode calls the API directly with just the typed email instead of going
                // through the user interactor, and it posts no AccountUpdatedEvent.
                val d = appApi.forgotPassword(emailText)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doFinally { hideLoading() }
                    .subscribe({
                        analytics.logEvent("account_forgot_password")
                        listener?.onSuccess()
                    }) {
                        handleError(it)
                    }
                // Each request's subscription is registered through addDisposable, as the other
                // branches do.
                addDisposable(d)
            }
        }
    }
}
