/*
 * Offers two flows on one screen, chosen by the "save" intent extra: logging into an existing
 * account (takeover) or attaching a login method to the current account (save). The LINE, Twitter
 * and e-mail buttons call the base class's login or connect methods, or open the account input
 * screen, and each can be gated by a confirmation dialog. In takeover mode on the full version,
 * users found for this device are loaded asynchronously into restoreUsers. That list decides
 * whether the restore row is shown and whether tapping it restores at once or opens
 * UserSelectDialog. Any login, connect or restore success, or an AccountUpdatedEvent from
 * EventBus, closes the activity.
 */
package jp.bralevio.android.core.setting.login

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseSnsLoginActivity
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.setOnClick as clicks
import jp.bralevio.common.view.lazyNone as unsafeLazy
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import lib.ui.core.drawable.BackgroundDrawable as RoundRectDrawable

/**
 * アカウント引き継ぎアクティビティ
 */
class AccountTakeoverActivity : BaseSnsLoginActivity() {
    /**
     * The styler receives this activity as a parameter, and its imageLoaderName() picks which
     * named ImageLoader binding is resolved below.
     */
    private val buttonStyler by inject<ButtonStyler> { parametersOf(this) }
    private val loginState by inject<FeatureConfig>()
    /**
     * Resolved on first access, then reused by the restore row and by the selection dialog.
     */
    private val imageLoader by unsafeLazy {
        get<ImageLoader>(named(buttonStyler.imageLoaderName())) { parametersOf(this) }
    }
    /**
     * Taken from the "warning" extra; when true, every action button and the restore row ask for
     * confirmation before proceeding.
     */
    private var warningEnabled = false
    /**
     * Taken from the "save" extra; when true, texts and buttons switch from logging into an
     * existing account to connecting a method, and restore users are never loaded.
     */
    private var saveMode = false
    /**
     * Starts empty, so the restore group stays hidden until loadRestoreUsers delivers a non-empty
     * list.
     */
    private var restoreUsers = listOf<User>()

    /**
     * A fun interface, so runWithConfirmation callers can pass a trailing lambda as the action.
     */
    fun interface ProceedCallback {
        fun proceed()
    }

    /**
     * Each SNS success callback only closes the screen and passes no result back.
     */
    override fun onLineLoggedIn() {
        finish()
    }

    override fun onLineConnected() {
        finish()
    }

    override fun onTwitterLoggedIn() {
        finish()
    }

    override fun onTwitterConnected() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_account_takeover)
        // Paired with unregister in onDestroy so the bus drops its reference to this activity once
        // it is destroyed.
        EventBus.getDefault().register(this)

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.let { bar ->
            bar.setDisplayHomeAsUpEnabled(true)
            bar.title = ""
        }

        // Both flags are read before the texts and click handlers that depend on them; missing
        // extras default to false, which means takeover mode with no confirmation.
        warningEnabled = intent.getBooleanExtra("warning", false)
        saveMode = intent.getBooleanExtra("save", false)
        findViewById<TextView>(ViewIds.textTitle).text = getString(
            if (saveMode) StringRes.account_save_title else StringRes.account_takeover_title
        )
        findViewById<TextView>(ViewIds.textSubTitle).text = getString(
            if (saveMode) StringRes.account_save_subtitle else StringRes.account_takeover_subtitle
        )
        findViewById<TextView>(ViewIds.textLine).text = getString(
            if (saveMode) StringRes.account_save_line else StringRes.account_takeover_line
        )
        findViewById<TextView>(ViewIds.textTwitter).text = getString(
            if (saveMode) StringRes.account_save_twitter else StringRes.account_takeover_twitter
        )
        findViewById<TextView>(ViewIds.textMail).text = getString(
            if (saveMode) StringRes.account_save_mail else StringRes.account_takeover_mail
        )

        findViewById<FrameLayout>(ViewIds.buttonLine).also { frame ->
            frame.background = RoundRectDrawable(frame.resources, ColorRes.line)
            // Only the LINE button depends on the full version; the Twitter and mail buttons are
            // always visible.
            frame.visibility = if (featureConfig().isFullVersion()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            frame.clicks {
                runWithConfirmation(warningEnabled) {
                    if (saveMode) connectLine()
                    else loginWithLine()
                }
            }
        }
        findViewById<FrameLayout>(ViewIds.buttonTwitter).also { frame ->
            frame.background = RoundRectDrawable(frame.resources, ColorRes.twitter)
            frame.clicks {
                runWithConfirmation(warningEnabled) {
                    if (saveMode) connectTwitter()
                    else loginWithTwitter()
                }
            }
        }
        findViewById<FrameLayout>(ViewIds.buttonMail).also { frame ->
            frame.background = RoundRectDrawable(
                frame.resources,
                ColorRes.white,
                ColorRes.border,
                strokeWidth = 1f
            )
            frame.clicks {
                runWithConfirmation(warningEnabled) {
                    // The e-mail path opens an input screen instead of an SNS flow; this activity
                    // closes when an AccountUpdatedEvent reaches onEventMainThread.
                    navigator.openAccountInput(
                        if (saveMode) AccountInputFragment.Mode.SAVE_EMAIL
                        else AccountInputFragment.Mode.LOGIN_EMAIL
                    )
                }
            }
        }
        findViewById<LinearLayout>(ViewIds.buttonRestoreLogin).also { layout ->
            layout.clicks { onRestoreLoginClick() }
        }
        // Run once before loading so the restore group starts hidden; loadRestoreUsers runs it
        // again with its results.
        updateRestoreView()
        loadRestoreUsers()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Found by EventBus through this method name and called on the main thread, so renaming it
     * stops the screen closing on account updates.
     */
    @Suppress("unused")
    fun onEventMainThread(event: AccountInputFragment.AccountUpdatedEvent) {
        finish()
    }

    /**
     * 機能定義を取得します。
     *
     * @return 機能定義
     */
    private fun featureConfig(): FeatureConfig {
        return loginState
    }

    /**
     * 復元可能なユーザーを読み込みます。
     */
    private fun loadRestoreUsers() {
        // Restore candidates are fetched only in takeover mode on the full version; otherwise the
        // list stays empty and the restore row stays hidden.
        if (featureConfig().isFullVersion() && !saveMode) {
            // Results are observed on the main thread because updateRestoreView touches views; the
            // subscription is handed to addDisposable.
            addDisposable(
                userInteractor.getUsersFromDeviceUuid()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { users ->
                        restoreUsers = users
                        updateRestoreView()
                    }
            )
        }
    }

    /**
     * データ復元タップ時処理
     * ユーザーが1人ならそのまま復元し、複数なら選択ダイアログを表示します。
     */
    private fun onRestoreLoginClick() {
        runWithConfirmation(warningEnabled) {
            // Exactly one candidate is restored directly; for example, with 3 candidates the
            // picker dialog lists all three and restores the one tapped.
            if (restoreUsers.size == 1) {
                restoreLogin(restoreUsers.first())
            } else {
                UserSelectDialog(imageLoader, this, restoreUsers) { user ->
                    restoreLogin(user)
                }.show()
            }
        }
    }

    /**
     * 指定されたユーザーのデータを復元します。
     *
     * @param user 復元するユーザー
     */
    private fun restoreLogin(user: User) {
        // Progress appears before the request, and doFinally hides it after either success or
        // error.
        showProgress(getString(StringRes.common_loading))
        addDisposable(userInteractor.restoreAccount(user.id)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideProgress() }
            .subscribe({
                // On success the screen closes; on error it stays open and showError reports the
                // throwable.
                finish()
            }, {
                showError(it)
            })
        )
    }

    /**
     * 確認ダイアログを表示します。
     * @param enable 確認ダイアログを表示する場合はtrue
     * @param callback 確認が得られた場合のコールバック
     */
    private fun runWithConfirmation(
        enable: Boolean,
        callback: ProceedCallback
    ) {
        // When disabled, the callback runs immediately; when enabled, only the positive button
        // runs it, and cancel just dismisses the dialog.
        if (enable) {
            AlertDialog.Builder(this)
                .setTitle(StringRes.account_takeover_warning_title)
                .setMessage(StringRes.account_takeover_warning_message)
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.account_takeover_warning_positive) { _, _ ->
                    callback.proceed()
                }
                .show()
        } else {
            callback.proceed()
        }
    }

    /**
     * データ復元用画面の表示状態を更新します。
     */
    private fun updateRestoreView() {
        findViewById<Group>(ViewIds.groupRestoreLogin).also { group ->
            group.visibility = if (restoreUsers.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // One user shows that user's nickname and avatar; several users show a generic text with
        // the icon hidden; an empty list leaves the group hidden.
        if (restoreUsers.size == 1) {
            restoreUsers.first().let { user ->
                findViewById<TextView>(ViewIds.textRestoreUserNickname).text = user.nickname
                findViewById<ImageView>(ViewIds.imageRestoreUserIcon).also {
                    imageLoader.loadProfileImage(user, it)
                }
            }
        } else if (restoreUsers.size > 1) {
            findViewById<TextView>(ViewIds.textRestoreUserNickname).text =
                getString(StringRes.account_takeover_multiple_users)
            findViewById<ImageView>(ViewIds.imageRestoreUserIcon).also { it.visibility = View.GONE }
        }
    }
}
