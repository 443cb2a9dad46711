/*
 * Wraps one Play Billing client to query product details, launch purchases, check subscriptions
 * and acknowledge or consume purchases. Purchase updates travel from the client through
 * PurchasesUpdatedAdapter into onPurchasesUpdated, which hands each completed purchase to
 * onPurchased. Callers must call startConnection and wait for onSetupFinished before buying, since
 * launchBillingFlow returns early while the client is not ready.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import app.support.AdLogger
import app.support.toJson
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

internal class BillingManager(context: Context, private val onPurchased: (Purchase) -> Unit = {}) {
    private val billingClient: BillingClient = run {
        val builder = BillingClient.newBuilder(context)
        // Pending purchases are allowed, so updates can arrive in the pending state;
        // onPurchasesUpdated drops those.
        builder.enablePendingPurchases()
        builder.setListener(PurchasesUpdatedAdapter { result, purchases -> onPurchasesUpdated(result, purchases) })
        builder.build()
    }

    fun isReady(): Boolean {
        return billingClient.isReady()
    }

    private fun isResultOk(result: BillingResult): Boolean {
        return result.responseCode == BillingClient.BillingResponseCode.OK
    }

    fun startConnection(onSetupFinished: () -> Unit = {}) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                log(2) { "startConnection.onBillingSetupFinished result=${result.toJson()}" }
                // On a failed setup onSetupFinished is never called, so the caller gets no sign of
                // the failure beyond the log.
                if (isResultOk(result)) {
                    onSetupFinished()
                } else {
                    endConnection()
                }
            }

            override fun onBillingServiceDisconnected() {
                log(1) { "startConnection.onBillingServiceDisconnected" }
                // Nothing here reconnects after a disconnect; startConnection has to be called
                // again.
                endConnection()
            }
        })
    }

    fun endConnection() {
        // Closing is skipped while the client is not ready, so repeated calls do nothing.
        if (!isReady()) {
            return
        }
        billingClient.endConnection()
    }

    // VipActivity's names for the same steps.
    fun release() = endConnection()

    // Goes through isSubscribed, which looks only at subscriptions, so a one-time product reads as
    // not purchased.
    fun isPurchased(sku: String) = isSubscribed(sku)

    fun launchPurchase(activity: Activity, sku: String, skuType: String) = launchBillingFlow(activity, sku, skuType)

    fun finishPurchase(purchase: Purchase) = acknowledgePurchase(purchase)

    fun querySkuDetails(skus: List<String>, skuType: String, onGetSkuDetailsList: (isOk: Boolean, List<SkuDetails>) -> Unit) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skus)
            .setType(skuType)
            .build()
        billingClient.querySkuDetailsAsync(params) { result, skuDetailsList ->
            log(2) { "getSkuDetails result=${result.toJson()} skuDetailsList=${skuDetailsList?.toJson()}" }
            // A null list becomes an empty one, so the callback always gets a list, and a failed
            // query arrives with isOk false.
            onGetSkuDetailsList(isResultOk(result), skuDetailsList ?: emptyList())
        }
    }

    fun launchBillingFlow(activity: Activity, sku: String, skuType: String) {
        if (!isReady()) {
            log(1) { "launchBillingFlow error: BillingClient is not ready" }
            return
        }

        // Details are fetched first because the flow parameters need a SkuDetails object; if the
        // query fails or finds nothing, no purchase screen appears.
        querySkuDetails(listOf(sku), skuType) { isOk, detailsList ->
            if (isOk && detailsList.isNotEmpty()) {
                val flowParamBuilder = BillingFlowParams.newBuilder()
                flowParamBuilder.setSkuDetails(detailsList.first())
                billingClient.launchBillingFlow(activity, flowParamBuilder.build())
            }
        }
    }

    fun isSubscribed(sku: String): Boolean {
        val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        log(2) { "checkSubscriptionStatus result=${purchasesResult.toJson()}" }

        (purchasesResult.purchasesList ?: emptyList()).forEach {
            // The return inside the inline forEach leaves isSubscribed itself; a matching
            // subscription that no longer auto-renews counts as not subscribed.
            if (it.sku == sku && it.isAutoRenewing) {
                return true
            }
        }
        return false
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        log(2) { "onPurchasesUpdated result=${result.toJson()} purchases=${purchases?.toJson()}" }
        // Cancelled or failed updates reach no callback.
        if (!isResultOk(result)) {
            return
        }
        // Each purchased item is handed on separately, so two purchased items in one update call
        // onPurchased twice.
        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.forEach { purchase ->
            onPurchased.invoke(purchase)
        }
    }

    fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        // The result is only logged; a failed acknowledge is neither retried nor reported.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
            log(2) { "acknowledgePurchase ${result.toJson()}" }
        }
    }

    fun consumePurchase(purchase: Purchase) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        billingClient.consumeAsync(consumeParams) { result, token ->
            log(2) { "consumeAsync result=${result.toJson()} purchaseToken=${token.toJson()}" }
        }
    }

    // Level 2 logs as debug, level 1 as error; the receiver supplies the log tag.
    private inline fun Any.log(level: Int, message: () -> String) {
        // The message lambda is inlined and built only when the level passes, so disabled logging
        // builds no JSON.
        if (AdLogger.level >= level) {
            if (level >= 2) {
                Log.d(AdLogger.tag(this), AdLogger.format(message()))
            } else {
                Log.e(AdLogger.tag(this), AdLogger.format(message()))
            }
        }
    }
}
