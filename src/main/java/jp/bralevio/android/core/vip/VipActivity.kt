/*
 * Shows the VIP subscription screen: a grid of features, price and rule text, legal links, and a
 * purchase button that is hidden when the current user is VIP. A tap on the button goes through
 * billingManager, which hands the resulting Purchase to onPurchased. That method sends the
 * purchase to paymentInteractor on the io scheduler, then on the main thread reports the result,
 * refreshes the button and finishes the purchase. The billing connection opens in onCreate and is
 * released in onDestroy, and the button is rechecked on every onResume.
 */
package jp.bralevio.android.core.vip

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.interactor.VipInteractor
import jp.bralevio.android.core.analytics.AnalyticsEvent.VipResults
import jp.bralevio.common.text.applySpans
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.lazyNone as lazyInit
import jp.bralevio.common.view.setOnClick as onClick
import jp.bralevio.common.view.setOnClick as onClickAction
import app.billing.BillingManager
import org.koin.android.ext.android.inject

class VipActivity : BaseActivity() {

    private val paymentInteractor: VipInteractor by inject()

    private val userInteractor: UserRepository by inject()

    private val billingManager: BillingManager by lazyInit {
        // Passing ::onPurchased routes purchase results from the manager back into this activity.
        BillingManager(this, ::onPurchased)
    }

    /**
     * Read once when the activity object is built. It is used both to filter incoming purchases
     * and to launch the purchase flow.
     */
    private val productId = coreSession.iapProductIdVip

    private fun buildFeatures() =
        listOf(
            VipFeature(TintRes.ic_vip_feature_first, StringRes.core_vip_feature_first),
            VipFeature(TintRes.ic_vip_feature_second, StringRes.core_vip_feature_second),
            VipFeature(TintRes.ic_vip_feature_third, StringRes.core_vip_feature_third),
            VipFeature(TintRes.ic_vip_feature_fourth, StringRes.core_vip_feature_fourth)
        )

    private fun onPurchased(purchase: Purchase) {
        // Purchases for any other sku are neither sent to the server nor finished by this method.
        if (purchase.sku != productId) {
            return
        }
        showProgress(getString(StringRes.common_loading))

        paymentInteractor.subscribeVip(
            purchase.purchaseToken,
            purchase.sku,
            purchase.signature,
            purchase.orderId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // doFinally runs after success, after error or on disposal. So the progress is
                // hidden and finishPurchase is called whatever the server answers.
                hideProgress()
                billingManager.finishPurchase(purchase)
            }
            .subscribe(
                {
                    sharedState.showMessageResource(StringRes.core_vip_purchase_success)
                    // The button hides only if userInteractor already reports the current user as
                    // VIP.
                    updatePurchaseButton()
                    appTracker.track(VipResults.purchaseSuccess(productId))
                },
                {
                    // The throwable's message is wrapped in parentheses and appended to the
                    // generic error text, e.g. "timeout" becomes "(timeout)".
                    showErrorMessage("(${it.message})")
                    appTracker.track(VipResults.purchaseFailure(productId))
                    appTracker.trackError(it)
                }
            )
            .also { addDisposable(it) }
    }

    private fun purchase() {
        with(billingManager) {
            // The checks run in order: not ready shows a message, not yet purchased launches a
            // "subs" flow, and otherwise the already-purchased message shows. return@with leaves
            // the block early.
            if (!isReady()) return@with sharedState.showMessageResource(StringRes.core_vip_billing_unavailable)
            if (!isPurchased(productId)) return@with launchPurchase(this@VipActivity, productId, "subs")
            sharedState.showMessageResource(StringRes.core_vip_already_purchased)
        }
    }

    private fun setupFeatureList() {
        (findViewById<RecyclerView>(ViewIds.recyclerFeature)).apply {
            // Two columns, so the four features fill two rows.
            layoutManager = GridLayoutManager(context, 2)
            setHasFixedSize(true)
            adapter = DelegateListAdapter { VipFeatureHolder() }.apply {
                setItems(buildFeatures())
            }
        }
    }

    private fun showErrorMessage(message: String) {
        // The error text and the detail are joined with no separator.
        sharedState.showMessage(getString(StringRes.core_vip_purchase_error) + message)
    }

    private fun updatePurchaseButton() {
        val button = findViewById<TextView>(ViewIds.purchaseButton)
        // A null user or a vip flag that is not true keeps the button visible.
        button.visibility =
            if (userInteractor.getCurrentUser()?.vip == true)
                View.GONE
            else
                View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any of the findViewById calls below.
        setContentView(LayoutRes.activity_vip)
        setTitle(StringRes.core_vip_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // coreSession.vipPriceJpYen is formatted into the price string resource.
        findViewById<TextView>(ViewIds.textDetailPrice).text =
            getString(StringRes.core_vip_detail_price, coreSession.vipPriceJpYen)

        findViewById<TextView>(ViewIds.textDetailRule).text = applySpans(
            getString(StringRes.core_vip_detail_rule),
            listOf(UnderlineSpan(), StyleSpan(Typeface.BOLD))
        )

        setupFeatureList()

        findViewById<TextView>(ViewIds.purchaseButton)
            .onClickAction { purchase() }

        findViewById<TextView>(ViewIds.textVipCancel)
            .onClick(navigator::goVipCancel)

        findViewById<TextView>(ViewIds.textTerms)
            .onClick(navigator::goTermsOfUse)

        findViewById<TextView>(ViewIds.textPrivacy)
            .onClick(navigator::goPrivacyPolicy)

        findViewById<TextView>(ViewIds.textTransactionAct)
            .onClick(navigator::goTransactionAct)

        // The connection starts last. Until it is ready, purchase() reports billing as
        // unavailable.
        billingManager.startConnection()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the billing manager started in onCreate.
        billingManager.release()
    }

    override fun onResume() {
        super.onResume()

        // VIP status may change elsewhere, so the button is refreshed each time the screen
        // returns.
        updatePurchaseButton()
    }
}
