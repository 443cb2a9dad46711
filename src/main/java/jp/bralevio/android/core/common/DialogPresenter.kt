/*
 * Builds and shows one screen's dialogs: purchase and premium prompts, reward and interstitial ad
 * flows, generic alerts, a bottom action sheet and several fixed-message dialogs. Resource-based
 * helpers turn string ids into text through the view and pass it to showAlertDialog. That method
 * and showActionSheet both run through one shared throttle and add the dialog's completable
 * subscription to the view's disposables. Ad flows load through AdsManager behind a progress
 * transformer, then show the ad or fall back to an error message. The account, update and
 * CaptchaDialog-based dialogs skip both the throttle and that disposable binding.
 */
package jp.bralevio.android.core.common

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.ads.AnalyticsEvent
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.common.items.ButtonItem as ListItemDelegate
import jp.bralevio.android.core.common.settings.rows.TextRow as ListItem
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.maintenance.ConfirmDialog
import jp.bralevio.android.core.setting.login.AccountTakeoverActivity
import jp.bralevio.android.core.setting.profile.ProfileSettingsActivity
import jp.bralevio.android.core.utils.ProgressTransformer
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.ViewUtils
import jp.bralevio.common.view.configureAlert
import jp.bralevio.common.view.showAsCompletable
import app.support.AppStoreLinks
import app.date.ElapsedTimer

/**
 * Holds one screen's view and config objects; every dialog it builds uses this context and reports
 * progress, disposables and navigation back through this view.
 */
class DialogPresenter(
    private val context: Context,
    private val view: BaseView,
    private val commonViewConfig: ButtonStyler,
    private val featureConfig: FeatureConfig,
    private val adsManager: AdsManager,
    private val preferences: CorePreferences)
{

    /**
     * Built eagerly when the presenter is created, from the same context, navigator, styler and
     * preferences, and exposed so callers can reach it directly.
     */
    val maintenanceHelper = ConfirmDialog(
        context,
        view.navigator,
        commonViewConfig,
        preferences)

    // Ignores repeated dialog requests within 500 ms
    private val clickThrottle = ElapsedTimer(500L)

    /**
     * The feature flag picks the variant: the full dialog offers both opening VIP and watching an
     * ad, while the fallback offers only the ad.
     */
    fun showPurchaseDialog(cause: AnalyticsEvent) {

        if (featureConfig.isFullPurchaseDialogEnabled) {

            showPurchaseDialogFull(cause)

        } else {

            showPremiumDialog(cause)
        }
    }

    private fun showPurchaseDialogFull(cause: AnalyticsEvent) {

        // Primary opens the VIP screen and secondary starts the rewarded-ad flow for the same
        // cause; both handlers return true.
        CaptchaDialog(
            context = context,
            view = commonViewConfig,
            titleRes = cause.titleRes,
            messageRes = cause.messageRes,
            imageRes = commonViewConfig.buttonColor(),
            primaryButtonText = R.string.Lets_go,
            primaryButtonTextColor = R.color.white,
            secondaryButtonText = R.string.watch_ad,
            onPrimaryButtonClick = {
                view.navigator.openVip()
                true
            },
            onSecondaryButtonClick = {
                loadRewardAd(cause)
                true
            }
        )
        .show()
    }

    /**
     * Single-button variant: its only action is the rewarded-ad flow, so no purchase path is
     * offered here.
     */
    private fun showPremiumDialog(cause: AnalyticsEvent) {

        CaptchaDialog(
            context = context,
            view = commonViewConfig,
            titleRes = cause.titleRes,
            messageRes = cause.messageRes,
            imageRes = commonViewConfig.buttonColor(),
            primaryButtonText = R.string.watch_ad,
            onPrimaryButtonClick = {
                loadRewardAd(cause)
                true
            })
        .show()
    }

    /**
     * Nothing loads until the user taps OK on a non-cancelable alert. Then the interstitial loads
     * with a progress indicator and is shown on success, or a network error message appears on
     * failure.
     */
    fun loadInterstitialAd(messageResource: Int) {
        showAlertWithResources(
            cancelable = false,
            messageRes = messageResource,
            positiveRes = R.string.ok,
            onPositiveButtonClick = {
                val loader = view.adInterstitialLoader
                val d = adsManager.loadInterstitial(loader)
                    .compose(ProgressTransformer<Unit>(view))
                    .subscribe({ loader.showInterstitial() }) {
                        // The error path reuses showMessageResource, so it goes through the same
                        // throttle as any other alert.
                        showMessageResource(R.string.Network_error)
                    }
                view.addDisposable(d)
            }
        )
    }

    // region alerts

    fun showAlertWithResources(
        cancelable: Boolean = true,
        titleRes: Int = 0,
        messageRes: Int = 0,
        positiveRes: Int = 0,
        negativeRes: Int = 0,
        neutralRes: Int = 0,
        items: List<ListItem> = emptyList(),
        onPositiveButtonClick: () -> Unit = {},
        onNegativeButtonClick: () -> Unit = {},
        onNeutralButtonClick: () -> Unit = {}) {

        // An id that cannot be resolved becomes an empty string, the same value showAlertDialog
        // uses by default for a part the caller leaves out.
        val title = view.getStringOrNull(titleRes).orEmpty()
        val message = view.getStringOrNull(messageRes).orEmpty()
        val positive = view.getStringOrNull(positiveRes).orEmpty()
        val negative = view.getStringOrNull(negativeRes).orEmpty()
        val neutral = view.getStringOrNull(neutralRes).orEmpty()

        showAlertDialog(cancelable, title, message, positive, negative, neutral, items,
            onPositiveButtonClick, onNegativeButtonClick, onNeutralButtonClick)
    }

    fun showAlertDialog(
        cancelable: Boolean = true,
        title: String = "",
        message: String = "",
        positiveButtonText: String = "",
        negativeButtonText: String = "",
        neutralButtonText: String = "",
        items: List<ListItem> = emptyList(),
        onPositiveButtonClick: () -> Unit = {},
        onNegativeButtonClick: () -> Unit = {},
        onNeutralButtonClick: () -> Unit = {})
    {
        // A call made inside the throttle window is dropped whole, not queued, so none of its
        // button callbacks can ever fire.
        throttleAction {

            var recyclerView: RecyclerView? = null
            // The list view is created only when items are given, with 12 dp horizontal padding,
            // and is passed to the alert as its custom view.
            if (items.isNotEmpty()) {
                recyclerView = RecyclerView(context).also {
                    val px = ViewUtils.dpToPx(it, 12f)
                    it.setPadding(px, 0, px, 0)
                    it.layoutManager = LinearLayoutManager(it.context)
                }
            }

            val builder = AlertDialog.Builder(context)
            builder.configureAlert(cancelable, title, message,
                positiveButtonText, negativeButtonText, neutralButtonText,
                customView = recyclerView,
                onPositiveButtonClick = onPositiveButtonClick,
                onNegativeButtonClick = onNegativeButtonClick,
                onNeutralButtonClick = onNeutralButtonClick)

            // The adapter is attached only after create() because each item delegate needs
            // d::dismiss, which makes tapping any list item close the dialog.
            val d = builder.create()
            recyclerView?.apply {
                adapter = DelegateListAdapter { ListItemDelegate(d::dismiss) }
                    .also { it.setItems(items) }

            }
            // The dialog is never shown directly here; it goes to showAsCompletable, and the
            // subscription is kept in the view's disposables.
            bindDialogDisposable(d)
        }
    }

    /**
     * Rows appear in the map's key iteration order. Tapping a row runs its action first and then
     * dismisses the sheet.
     */
    fun showActionSheet(actions: Map<ProfileMenuItem, () -> Unit>)
    {
        throttleAction {

            val sheetView = LayoutInflater.from(context).inflate(R.layout.content_bottom_list, null)

            val sheet = BottomSheetDialog(context)

            val listView = sheetView.findViewById<RecyclerView>(R.id.recycler_view)
            listView.layoutManager = LinearLayoutManager(listView.context)
            listView.adapter = ActionButtonAdapter(commonViewConfig, ArrayList(actions.keys)) {
                // The key comes from the map itself, so the lookup normally succeeds; the safe
                // call simply skips a missing entry.
                actions[it]?.invoke()
                sheet.dismiss()
            }

            sheet.setContentView(sheetView)
            bindDialogDisposable(sheet)
        }
    }

    /**
     * Title, message and a single acknowledge button; it has no click handler, so tapping only
     * closes it.
     */
    fun showRetryDialog() {

        showAlertWithResources(
            titleRes = R.string.Retry_dialog_title,
            messageRes = R.string.Retry_dialog_message,
            positiveRes = R.string.common_gotit)
    }

    fun showMessageResource(messageRes: Int)
    {
        // Resolves through ViewUtils with the context instead of the view; an unknown id gives an
        // empty message.
        showMessage(ViewUtils.getStringOrNull(context, messageRes).orEmpty())
    }

    /**
     * A one-button alert routed through showAlertDialog, so it is throttled like the other alerts.
     */
    fun showMessage(message: String)
    {
        val okText = context.getString(R.string.common_gotit)
        showAlertDialog(message = message, positiveButtonText = okText)
    }

    /**
     * Non-cancelable, so the user must tap one of the two buttons; only the positive one runs the
     * caller's callback.
     */
    fun showConfirmDialog(onPositiveButtonClick: () -> Unit) {

        showAlertWithResources(
            cancelable = false,
            titleRes = R.string.exit_session_dialog_title,
            messageRes = R.string.exit_session_dialog_message,
            positiveRes = R.string.edit,
            negativeRes = R.string.cancel,
            onPositiveButtonClick = onPositiveButtonClick)
    }

    /**
     * Built straight from AlertDialog.Builder, not throttled and not bound to the view's
     * disposables. Each button logs its own analytics event, and Register and login also start
     * their activity.
     */
    fun showAccountRequiredDialog(appAnalytics: AppAnalytics)
    {
        val b = AlertDialog.Builder(context)
        b.setMessage(R.string.RegisterDialogTitle)
        b.setPositiveButton(R.string.Register) { _, _ ->
            appAnalytics.logEvent("account_required_dialog_register")
            val intent = Intent(context, ProfileSettingsActivity::class.java)
            context.startActivity(intent)
        }
        b.setNegativeButton(R.string.cancel) { _, _ ->
            appAnalytics.logEvent("account_required_dialog_cancel")
        }
        b.setNeutralButton(R.string.I_have_account) { _, _ ->
            appAnalytics.logEvent("account_required_dialog_login")
            val intent = Intent(context, AccountTakeoverActivity::class.java)
            context.startActivity(intent)
        }
        // Fires on back press or outside touch, not on button taps, so the cancel event is logged
        // only once for each way of leaving the dialog.
        b.setOnCancelListener {
            appAnalytics.logEvent("account_required_dialog_cancel")
        }
        b.show()
    }

    fun showUpgradeDialog() {

        // The flag is saved only when the user taps the upgrade button; tapping cancel leaves it
        // unset, then the store intent is launched.
        CaptchaDialog(
            context = context,
            view = commonViewConfig,
            titleRes = R.string.UpgradeDialogTitle,
            messageRes = R.string.UpgradeDialogMessage,
            imageRes = commonViewConfig.primaryColor(),
            primaryButtonText = R.string.UpgradeDialogButton,
            tertiaryButtonText = R.string.cancel,
            onPrimaryButtonClick = {
                preferences.setUpgradeShown(true)
                val intent = AppStoreLinks.getMarketIntent(context)
                context.startActivity(intent)
                true
            })
        .show()
    }

    fun showRateAppDialog() {

        showAlertWithResources(
            messageRes = R.string.rate_this_app_message,
            positiveRes = R.string.sure,
            negativeRes = R.string.No_thanks,
            onPositiveButtonClick = view.navigator::openVip)
    }

    /**
     * Returns the shown dialog so the caller can dismiss it itself, since it cannot be cancelled
     * and has no second button; it is also not throttled.
     */
    fun showNonCancelableDialog(onPositiveButtonClick: () -> Unit): AlertDialog {

        val b = AlertDialog.Builder(context)
        b.setCancelable(false)
        b.setTitle(R.string.Update_title)
        b.setMessage(R.string.Update_message)
        b.setPositiveButton(R.string.Update) { _, _ -> onPositiveButtonClick() }
        return b.show()
    }

    fun showNetworkErrorDialog() {

        // Uses the resource helper with fixed strings, so this dialog has no click handlers.
        showAlertWithResources(
                titleRes = R.string.Network_error_dialog_title,
                messageRes = R.string.Network_error_dialog_message,
                positiveRes = R.string.Network_error_dialog_button)
    }

    fun showUpgradePromptDialog()
    {
        // Uses a fixed illustration and text colors instead of styler colors; the primary button
        // opens VIP and the tertiary one offers a cancel option.
        CaptchaDialog(
            context = context,
            view = commonViewConfig,
            titleRes = R.string.Register_and_purchase,
            titleTextColor = R.color.white,
            messageRes = R.string.Maximize_fate_power,
            imageRes = R.drawable.upgrade_prompt,
            primaryButtonText = R.string.Lets_go,
            primaryButtonTextColor = R.color.primary,
            tertiaryButtonText = R.string.cancel,
            onPrimaryButtonClick = {
                view.navigator.openVip()
                true
            }
        )
        .show()
    }

    // endregion

    private fun loadRewardAd(cause: AnalyticsEvent)
    {
        // Loads with the native loader, then shows the rewarded ad tagged with the same cause, so
        // the reward can be matched to what prompted it.
        val loader = view.adNativeLoader
        val d = adsManager.loadAdMobReward(loader)
            .compose(ProgressTransformer<Unit>(view))
            .subscribe({ adsManager.showRewardedAd(loader, cause) }) { _ ->
                // On failure the user sees the ad error message; on success the reward is applied
                // for the same cause.
                view.dialogPresenter.showMessageResource(R.string.fate_coins_ad_error)
            }
        // Kept with the view so a pending ad load is disposed along with the screen.
        view.addDisposable(d)
    }

    private fun bindDialogDisposable(dialog: Dialog)
    {
        // Subscribes with no handlers and stores the subscription, so the dialog's completable is
        // disposed along with the view.
        val d = dialog.showAsCompletable().subscribe()
        view.addDisposable(d)
    }

    private fun throttleAction(action: () -> Unit) {

        // Every throttled dialog shares this single timer, so an alert and an action sheet
        // requested close together also suppress each other.
        clickThrottle.runUnlessThrottled(action)
    }
}
