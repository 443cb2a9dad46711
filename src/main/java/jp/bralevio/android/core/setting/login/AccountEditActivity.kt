/*
 * Lets the user manage account details: email, Twitter link, ID and password. Taps on the email,
 * ID and password rows open the account input screen in the matching mode through navigator. The
 * Twitter row asks for confirmation and then connects or disconnects. The Twitter status and
 * username are redrawn from userInteractor.currentUser on every resume, after a connection, and
 * after a disconnect succeeds.
 */
package jp.bralevio.android.core.setting.login

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.base.BaseSnsLoginActivity
import jp.bralevio.common.view.setOnClick as setClickAction

class AccountEditActivity : BaseSnsLoginActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_account_edit)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(StringRes.title_account_edit)

        findViewById<LinearLayout>(ViewIds.mailButton).setClickAction {
            // No user or an empty email yields SAVE_EMAIL, and any stored email yields
            // UPDATE_EMAIL.
            val mode = when {
                userInteractor.currentUser?.email.isNullOrEmpty() -> {
                    AccountInputFragment.Mode.SAVE_EMAIL
                }
                else -> {
                    AccountInputFragment.Mode.UPDATE_EMAIL
                }
            }
            navigator.openAccountInput(mode)
        }
        findViewById<LinearLayout>(ViewIds.twitterButton).setClickAction {
            // The connection state is read when the row is tapped. That same value picks the
            // dialog text, the button label and, through onTwitterToggled, the action taken.
            val isConnected = !userInteractor.currentUser?.twitterId.isNullOrEmpty()
            val message = when (isConnected) {
                true -> StringRes.confirm_twitter_disconnect
                false -> StringRes.confirm_twitter_connect
            }

            AlertDialog.Builder(this).apply {
                setMessage(message)
                setNegativeButton(StringRes.cancel, null)
                setPositiveButton(when (isConnected) {
                    true -> StringRes.disconnect
                    false -> StringRes.connect
                }) { _, _ ->
                    onTwitterToggled(isConnected)
                }
                show()
            }
        }
        findViewById<LinearLayout>(ViewIds.idButton).setClickAction {
            navigator.openAccountInput(AccountInputFragment.Mode.UPDATE_ID)
        }
        findViewById<LinearLayout>(ViewIds.passwordButton).setClickAction {
            // Without an email the password screen is not opened; only an information dialog is
            // shown.
            val hasEmail = !userInteractor.currentUser?.email.isNullOrEmpty()
            if (hasEmail) {
                navigator.openAccountInput(AccountInputFragment.Mode.UPDATE_PASSWORD)
            } else {
                AlertDialog.Builder(this).apply {
                    setMessage(StringRes.password_requires_email)
                    setPositiveButton(StringRes.ok, null)
                    show()
                }
            }
        }
    }

    override fun onTwitterConnected() {
        refreshUserInfo()
    }

    /**
     * Refreshing here picks up changes made in the account input screen when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
    }

    private fun refreshUserInfo() {
        val user = userInteractor.currentUser
        val isConnected = !(user?.twitterId.isNullOrEmpty())
        // With no user or no Twitter ID, the row offers connect. A null user also leaves the ID
        // text empty.
        findViewById<TextView>(ViewIds.twitterTextView).setText(when (isConnected) {
            true -> StringRes.twitter_connected
            false -> StringRes.connect
        })
        findViewById<TextView>(ViewIds.idTextView).text = user?.username
    }

    private fun onTwitterToggled(isConnected: Boolean) {
        when (isConnected) {
            true -> disconnectProvider("twitter")
            false -> connectTwitter()
        }
    }

    /**
     * The result is observed on the main thread because the success path redraws views. The
     * subscription is handed to addDisposable, and failures go to showError.
     */
    private fun disconnectProvider(provider: String) {
        userInteractor.updateTwitterId(provider)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshUserInfo() }, { showError(it) })
                .also { addDisposable(it) }
    }
}
