/*
 * Tracks the resumed BaseActivity and runs app-wide checks through it. Construction starts
 * background work (ban-word fetch, notification channels, purchase restore, FCM token sync) and
 * routes ban changes to a redirect on the current screen. Each time the launcher activity resumes,
 * it checks maintenance, may show an ID card prompt, refreshes the user profile, syncs BGMs and
 * checks the app version. Pausing any activity closes the dialogs opened here and clears
 * currentActivity, so async results that arrive with no BaseActivity in front do nothing.
 */
package jp.bralevio.android.core

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import app.support.AdLogger
import app.billing.BillingManager
import app.date.Clock
import app.support.ignoreResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.ban.BanStatus
import jp.bralevio.android.core.ban.BannedActivity
import jp.bralevio.android.core.ban.TemporaryBannedActivity
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.call.BgmSync
import jp.bralevio.android.core.common.IdCardCheckDialog
import jp.bralevio.android.core.common.UpdateDialogController
import jp.bralevio.android.core.common.ScreenNavigator.IntentFactory
import jp.bralevio.android.core.fcm.CallNotifier
import jp.bralevio.android.core.interactor.AppConfigSync
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.interactor.VipInteractor
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportInquiryActivity

class CoreActivityLifecycle internal constructor(
    application: Application,
    private val appConfig: AppConfig,
    private val featureConfig: FeatureConfig,
    private val configInteractor: AppConfigSync,
    private val userInteractor: UserInteractor,
    private val paymentInteractor: VipInteractor,
    private val corePreferences: CorePreferences,
    private val maintenance: FeatureMaintenance,
    private val banManager: BanStatus,
    private val intents: IntentFactory,
    private val bgmSync: BgmSync,
    private val updater: UpdateDialogController
) : Application.ActivityLifecycleCallbacks {

    /**
     * This is read when async work completes, so results act on whichever screen is in front at
     * that time.
     */
    private var currentActivity: BaseActivity? = null
    /**
     * Both dialogs are kept so dismissDialogs can close them when the activity pauses.
     */
    private var progressDialog: IdCardCheckDialog? = null
    private var dialog: Dialog? = null

    init {
        initServices(application)
        // The redirect is posted to the current activity's UI thread; if no BaseActivity is
        // resumed, the change is ignored.
        banManager.onBanChanged = {
            currentActivity?.runOnUiThread { redirectToBanScreen() }
        }
    }

    private fun showIdCardCheck() {
        if (userInteractor.isMinor()) {
            // The cast holds because this runs only from onActivityResumed, right after
            // currentActivity is set.
            val currentActivity = this.currentActivity as BaseActivity
            if (featureConfig.isIdCardCheckEnabled) {
                progressDialog = IdCardCheckDialog(
                    currentActivity, currentActivity.navigator, false, true
                ).also { it.showDialog() }
            } else {
                // The dialog cannot be cancelled; its action opens the report inquiry screen with
                // the ID card topic.
                dialog = currentActivity.sharedState.showNonCancelableDialog {
                    ReportInquiryActivity.start(currentActivity, ReportTopic.ID_CARD_CHECK)
                }
            }
        }
    }

    private fun checkMaintenance() {
        if (AdLogger.logLevel >= 2) {
            Log.d(AdLogger.describe(this), AdLogger.withThreadName("Checking maintenance"))
        }
        // The dialog is shown at once from the stored flag. The config is then refetched and the
        // flag re-applied, which hides the dialog if maintenance has ended.
        if (maintenance.isMaintenanceEnabled) {
            applyMaintenance(true)
        }
        // Only completion matters here, so the config value is discarded; errors have no handler
        // and go to the global RxJava handler.
        configInteractor.fetchAppConfig().ignoreElement()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe { applyMaintenance(maintenance.isMaintenanceEnabled) }
            .ignoreResult()
    }

    private fun dismissDialogs() {
        progressDialog?.dismissDialog()
        progressDialog = null
        dialog?.dismiss()
        dialog = null
    }

    /**
     * This prevents redirect loops when a ban screen is already showing.
     */
    private fun isBannedScreen(activity: Activity) =
        activity is BannedActivity || activity is TemporaryBannedActivity

    // True when the activity is the one the main intent starts.
    private fun isLauncherActivity(activity: Activity): Boolean {
        // A main intent with no component yields null, which never matches, so the result is
        // false.
        return intents.getMainIntent(activity).component?.className == activity.javaClass.name
    }

    private fun initServices(application: Application) {
        configInteractor.fetchBanWords().subscribeOn(Schedulers.io()).subscribe({
            if (AdLogger.logLevel >= 2) {
                Log.d(AdLogger.describe(this), AdLogger.withThreadName("ban word save succeed"))
            }
        }, {
            if (AdLogger.logLevel >= 1) {
                Log.e(AdLogger.describe(this), AdLogger.withThreadName("ban word save error"))
            }
        }).ignoreResult()

        // Notification channels exist only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CallNotifier().createChannels(application)
            if (AdLogger.logLevel >= 2) {
                Log.d(AdLogger.describe(this), AdLogger.withThreadName("Created notification channels"))
            }
        }

        // Purchase restore and FCM token sync need a signed-in user.
        if (userInteractor.currentUser != null) {
            setupPurchaseRestore(application)
            userInteractor.syncFcmToken().subscribe().ignoreResult()
        }
    }

    private fun refreshUser() {
        val userId = corePreferences.currentUserId
        // A stored id of 0 is treated as no user, and the refresh is skipped.
        if (userId != 0L) {
            if (AdLogger.logLevel >= 2) {
                Log.d(AdLogger.describe(this), AdLogger.withThreadName("refreshing user"))
            }
            userInteractor.getUserProfile(userId)
                .ignoreElement()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe { banManager.clearBan() }
                .ignoreResult()
        }
    }

    private fun setupPurchaseRestore(application: Application) {
        // Billing is contacted only when the feature is on and the VIP status has lapsed.
        if (featureConfig.isPurchaseRestoreEnabled && paymentInteractor.isVipLapsed()) {
            val billing = BillingManager(application)
            billing.startConnection {
                val isSubscribed = billing.isSubscribed(appConfig.iapProductIdVip)
                // The check time is recorded whether or not a subscription was found.
                corePreferences.lastVipSubscriptionCheckedTime = Clock.nowSeconds()
                // The connection closes before the refresh is requested, so refreshVip does not
                // rely on it.
                billing.endConnection()

                if (isSubscribed) {
                    paymentInteractor.refreshVip().subscribe()
                }
            }
        }
    }

    private fun applyMaintenance(active: Boolean) {
        currentActivity?.sharedState?.maintenanceHelper?.let {
            if (active) it.showDialog() else it.dismissDialog()
        }
    }

    private fun redirectToBanScreen() {
        currentActivity?.let {
            if (banManager.isBanActive && !isBannedScreen(it)) {
                val targetActivity =
                    if (banManager.isBanSet) TemporaryBannedActivity::class.java
                    else BannedActivity::class.java
                it.startActivity(Intent(it, targetActivity))
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Dialogs are closed before the reference is cleared, so no dialog outlives its window.
        dismissDialogs()
        updater.dismissDialog()
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        (activity as? BaseActivity)?.let { baseActivity ->
            currentActivity = baseActivity
            // The checks run only for the launcher screen, so moving between other screens does
            // not repeat them.
            if (isLauncherActivity(activity)) {
                checkMaintenance()
                showIdCardCheck()
                refreshUser()
                // The calls' BGM list is fetched for the signed-in user and kept in the store.
                if (userInteractor.currentUser != null) bgmSync.syncBgms()
                updater.checkVersion(activity, baseActivity.navigator)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
}
