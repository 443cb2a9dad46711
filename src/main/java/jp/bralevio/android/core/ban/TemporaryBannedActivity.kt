/*
 * Shows the temporary-ban dialog and offers two ways to act on the ban: buying an in-app product,
 * which has the server remove the penalty, or finishing a reward video, which has the server
 * reduce it. Billing connects in onCreate only when the ban is both active and set, and each
 * purchase reaches consumePurchase through the BillingManager callback. BanStatus is changed
 * locally only after the matching server call succeeds. The dialog is shown on every resume and
 * dismissed on every pause, and subscriptions are registered with addDisposable.
 */
package jp.bralevio.android.core.ban

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import app.billing.BillingManager
import app.support.logD
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.analytics.AnalyticsEvent
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.interactor.VipInteractor
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.utils.ProgressTransformer
import jp.bralevio.common.view.lazyNone
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class TemporaryBannedActivity : BaseActivity() {

  /**
   * Created on first access; it receives ::pay as the action to run when the user chooses to pay.
   */
  private val viewModel: TemporaryBannedDialog by lazyNone {
    TemporaryBannedDialog(this, navigator, get<ButtonStyler>(), banController, paymentModel, ::pay, coreSession)
  }
  /**
   * Stays null when the ban was not active and set in onCreate; pay() dereferences it with !!, so
   * calling pay then throws.
   */
  private var billingFlow: BillingManager? = null

  private val paymentModel: AdsManager by inject()
  private val banController: BanStatus by inject()
  private val userInteractor: UserInteractor by inject()
  private val purchaseStore: VipInteractor by inject()

  private fun startBillingFlow() {
    if (banController.isBanActive && banController.isBanSet) {
      billingFlow = BillingManager(this) { consumePurchase(it) }.apply {
        startConnection()
      }
    }
  }

  private fun consumePurchase(item: Purchase) {
    val product = item.sku
    // Purchases whose SKU isAppProduct rejects are neither sent to the server nor consumed.
    if (!purchaseStore.isAppProduct(product)) return

    // Lift the penalty on the server, then consume the purchase
    val disposable = purchaseStore.removePenalty(item.purchaseToken, item.sku)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .compose(ProgressTransformer<Unit>(this))
      .doOnComplete { billingFlow?.consumePurchase(item) }
      .subscribe(
        {
          // This runs after doOnComplete has already consumed the purchase; if the server call
          // fails, the purchase is not consumed and the ban stays.
          appTracker.trackEvent(AnalyticsEvent.purchaseConsumableSuccess(item.sku))
          banController.clearBan()
        },
        { e ->
          appTracker.trackEvent(AnalyticsEvent.purchaseConsumableFailed(item.sku))
          // The alert text is followed by the error message in parentheses.
          sharedState.showMessage("${getString(R.string.report_failed_alert_message)}(${e.message})")
        }
      )

    // Registered so that the subscription is tied to this activity.
    addDisposable(disposable)
  }

  private fun onRewardCompleted() {
    logD { "Reward video completed" }

    val user = userInteractor.currentUser
    if (user != null) {
      val disposable = userInteractor.reducePenalty(user.id)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            // The local ban is shortened only after the server accepts the reduction.
            banController.shortenBan()

            // If the activity is not resumed, the dialog is shown by the next onResume instead.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
              viewModel.showDialog()
            }
          },
          { showError(it) }
        )

      addDisposable(disposable)
    }
  }

  private fun pay() {
    billingFlow!!.run {
      // When billing is not connected yet, a time-out message is shown in place of the purchase
      // screen.
      if (isReady()) {
        // The SKU to buy comes from currentPeriodKey and is bought as a one-time in-app product.
        launchBillingFlow(this@TemporaryBannedActivity, purchaseStore.currentPeriodKey(), BillingClient.SkuType.INAPP)
      } else {
        sharedState.showMessageResource(R.string.report_purchase_time_out)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_temporary_banned)
    // Billing only connects once the ban is both active and set.
    startBillingFlow()

    lifecycle.addObserver(BanLifecycleObserver(get(), get()))

    // Reward listener
    addDisposable(paymentModel.rewardEvents
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { onRewardCompleted() }))
  }

  override fun onDestroy() {
    super.onDestroy()
    // The safe call covers the case where billing was never started.
    billingFlow?.endConnection()
  }

  override fun onPause() {
    super.onPause()
    // Dismissing on pause and showing on resume keeps the dialog tied to the visible activity.
    viewModel.dismissDialog()
  }

  override fun onResume() {
    super.onResume()
    viewModel.showDialog()
  }

  override fun onBackPressed() {
    // no back
  }
}
