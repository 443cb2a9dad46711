/*
 * Base activity that applies the stored language and night mode, and recreates itself on resume
 * when either no longer matches the values it started with. It turns errors into dialogs:
 * maintenance and captcha errors get their own dialogs, ban errors show nothing, and all others
 * get an alert. The captcha path runs from showCaptchaDialog to verifyCaptcha to CaptchaVerifier
 * and then the API call, and the dialog is closed only after the server accepts the token. Rx
 * subscriptions are held in one CompositeDisposable that is cleared in onDestroy.
 */
package jp.bralevio.android.core.base

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.bralevio.ads.adloader.AdInterstitialLoader
import jp.bralevio.ads.adloader.NativeAdLoader
import jp.bralevio.ads.adloader.RewardedAdLoader
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.KeyEventHandler
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.ads.AdsConfig
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.error.AppError
import jp.bralevio.android.core.common.CaptchaDialog
import jp.bralevio.android.core.common.DialogPresenter
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.maintenance.MaintenanceDialog
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.post.PostErrorObserver
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.common.view.ProgressDialog
import jp.bralevio.common.view.ViewUtils
import jp.bralevio.features.network.CommonApi
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import app.date.ElapsedTimer
import app.image2.CaptchaVerifier
import app.support.SupportedLanguage
import app.support.applyLanguage

abstract class BaseActivity : AppCompatActivity(), BaseView {

    protected val elapsedTimer = ElapsedTimer()
    /**
     * Returns the same instance as elapsedTimer, not a copy.
     */
    protected val elapsedTimerState: ElapsedTimer
        get() = elapsedTimer

    protected val coreSession: AppConfig by inject()

    protected val appTracker: AppAnalytics by inject()

    protected val preferences: CorePreferences by inject()

    /**
     * Read from preferences on each access, so comparing it with appliedLanguage shows whether the
     * setting changed since onCreate.
     */
    protected val supportLanguage: SupportedLanguage
        get() = SupportedLanguage.fromLanguageString(preferences.appLanguage)

    private val commonApi: CommonApi by inject()

    private var captchaDialog: CaptchaDialog? = null
    /**
     * Snapshot taken in onCreate; onResume compares it against the current preference.
     */
    private var appliedLanguage: SupportedLanguage = SupportedLanguage.AUTO
    private var nightMode = false
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Built on first use with the activity as context, so the dialog is only created once progress
     * is first shown.
     */
    private val progressDialog by lazy {
        ProgressDialog(requireContext(), true)
    }

    private val maintenanceController: MaintenanceDialog by ViewUtils.lazyInit { MaintenanceDialog(requireContext()) }

    override val navigator: ScreenNavigator by ViewUtils.lazyInit {
        ScreenNavigator(get(), coreSession, get(), this)
    }

    override fun showProgress(message: String) {
        with(progressDialog) {
            setMessage(message)
            show()
        }
    }

    override fun hideProgress() {
        progressDialog.dismiss()
    }

    override fun showMaintenance() {
        maintenanceController.showDialog()
    }

    override fun onError(throwable: Throwable) {
        showErrorDialog(throwable)
    }

    override fun showError(error: Throwable) {
        showErrorDialog(error)
    }

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun attachBaseContext(context: Context) {
        // The stored language is applied before the base context is attached.
        applyLanguage(supportLanguage)
        super.attachBaseContext(context)
    }

    /**
     * Returns the activity itself; the lazily created dialogs use it as their context.
     */
    override fun requireContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Night mode is applied through the AppCompat delegate right after super.onCreate.
        ViewUtils.applyNightMode(delegate, preferences.darkThemeMode)

        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (ignored: IllegalStateException) {
            // The orientation cannot be locked for every activity; keep the current one.
        }

        appliedLanguage = supportLanguage
        // Records the night mode of the resources in effect, for the onResume comparison.
        nightMode = ViewUtils.isNightMode(resources)
        // The observer reports errors through onError, so they end in the same error dialogs as
        // view errors.
        lifecycle.addObserver(PostErrorObserver(get(), ::onError))
    }

    override fun onSupportNavigateUp(): Boolean {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity; if this was the task root, the main tab is then opened.
        ActivityCompat.finishAffinity(this)
        if (isTaskRoot) {
            navigator.openMainTab()
        }
        return true
    }

    override fun onDestroy() {
        // Disposes every pending subscription before teardown, so no callback reaches a destroyed
        // activity.
        disposables.clear()
        super.onDestroy()
    }

    protected fun changeLanguage(newSupportLanguage: SupportedLanguage) {
        // Storing the same language does nothing; a language without a locale is stored as an
        // empty string.
        if (supportLanguage != newSupportLanguage) {
            preferences.appLanguage = newSupportLanguage.locale?.language.orEmpty()
            // Only this activity finishes; others recreate themselves in onResume when they see
            // the new preference.
            finish()
        }
    }

    private var keyHandler: KeyEventHandler? = null

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (coreSession.isDebug) {
            // The handler exists only in debug builds; otherwise it stays null and the key
            // callbacks skip it.
            keyHandler = get { parametersOf(this) }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        keyHandler?.updateMenuItem(keyCode)
        // The handler never consumes the event; the result always comes from super.
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        keyHandler?.removeMenuItem(keyCode)
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        keyHandler?.insertMenuItem(keyCode)
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        val languageChanged = appliedLanguage != supportLanguage
        val nightModeChanged = nightMode != ViewUtils.isNightMode(resources)
        // For example, if the language changed on another screen, appliedLanguage no longer equals
        // the stored one, so the activity is rebuilt.
        if (languageChanged || nightModeChanged) {
            recreate()
        }
    }

    /**
     * The activity is passed as both parameters.
     */
    override val sharedState: DialogPresenter by inject { parametersOf(this, this) }

    private fun showErrorDialog(
        throwable: Throwable,
        action: () -> Unit = {},
    ) {
        // errorCode is null when the throwable has no error response.
        val errorCode = AppError.errorResponse(throwable)?.errorCode
        val errorType = AppError.errorType(throwable, errorCode)
        when (errorType) {
            AppError.Type.FeatureMaintenance -> {
                maintenanceController.showDialog()
                return
            }
            AppError.Type.CaptchaRequired -> {
                showCaptchaDialog()
                return
            }
            // Ban errors return without showing any dialog.
            AppError.Type.UserBanned -> return
            AppError.Type.UserTemporaryBanned -> return
            else -> Unit
        }

        // An errorCode of 503 gives the title suffix " (503)"; a null code adds nothing.
        val codeSuffix = errorCode?.let { " ($it)" }.orEmpty()
        val title = getString(StringRes.error_title) + codeSuffix
        val message = when (errorType) {
            AppError.Type.Offline -> getString(StringRes.error_offline)
            else -> AppError.errorMessage(this, errorCode)
        }

        // The dialog cannot be cancelled, so the user must press a button, and the OK button runs
        // the action, which is empty by default.
        val builder = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(StringRes.ok, ActionClickListener(action))
        // Only the generic error message offers a bug report.
        val isBug = message == getString(StringRes.errorGeneric)
        // This depends on the message text matching errorGeneric exactly.
        if (isBug) {
            builder
                .setPositiveButton(
                    StringRes.report_bug,
                ) { _, _ ->
                    ReportInquiryActivity.start(this, ReportTopic.BUG_REPORT, errorCode)
                }
        }
        builder.show()
    }

    private fun showCaptchaDialog() {
        // The reference is kept so that the success callback of verifyCaptcha can dismiss this
        // dialog.
        captchaDialog = CaptchaDialog(
            context = this,
            commonViewConfig = dialogTheme,
            titleRes = StringRes.captcha_title,
            messageRes = StringRes.captcha_message,
            positiveTintRes = TintRes.captcha_button_background,
            positiveTextRes = StringRes.captcha_button,
            secondaryTextRes = StringRes.captcha_refresh,
            onActionButton1Click = {
                verifyCaptcha()
                false
            },
        )
        // The dialog cannot be cancelled; the code dismisses it only after verification succeeds.
        captchaDialog?.setCancelable(false)
        captchaDialog?.show()
    }

    private fun verifyCaptcha() {
        // The token from CaptchaVerifier is sent on the io scheduler and its result handled on the
        // main thread. A failure at either step goes to showErrorDialog, which opens a new captcha
        // dialog if the error is again CaptchaRequired.
        CaptchaVerifier(this, coreSession.recaptchaSiteKey).verify(
            onSuccess = { token ->
                addDisposable(
                    commonApi.verifyCaptcha(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                captchaDialog?.dismiss()
                                // Cleared so a later captcha error starts from a fresh dialog.
                                captchaDialog = null
                            },
                            { throwable -> showErrorDialog(throwable) },
                        ),
                )
            },
            onError = { throwable -> showErrorDialog(throwable) },
        )
    }

    override val adBannerLoader: NativeAdLoader by ViewUtils.lazyInit {
        // The native ad unit id comes from AdsConfig.
        val adSettings = get<AdsConfig>()
        NativeAdLoader(this, adSettings.adMobNativeAdUnitId)
    }

    override val adInterstitialLoader: AdInterstitialLoader by ViewUtils.lazyInit {
        AdInterstitialLoader(this)
    }

    override val adNativeLoader by ViewUtils.lazyInit {
        RewardedAdLoader(this)
    }

    /**
     * Adapts a no-argument lambda to the dialog listener; the dialog and the button index are
     * ignored.
     */
    private class ActionClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            action()
        }
    }

    /**
     * Injected lazily, so declaring it below showCaptchaDialog is fine; it is resolved on first
     * read there.
     */
    private val dialogTheme: ButtonStyler by inject()
}
