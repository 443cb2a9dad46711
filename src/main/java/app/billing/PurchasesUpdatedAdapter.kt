/*
 * Turns a Kotlin function into the billing library's PurchasesUpdatedListener, passing each result
 * and purchase list through unchanged.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

internal class PurchasesUpdatedAdapter(private val listener: (BillingResult, List<Purchase>?) -> Unit) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        listener(result, purchases)
    }
}
