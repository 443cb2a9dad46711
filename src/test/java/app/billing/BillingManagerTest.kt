/*
 * Checks BillingManager against BillingStandIn through four steps: connecting, launching a flow, a
 * purchase recorded through BillingStandIn, and consuming that purchase. tearDown resets
 * BillingStandIn so purchases do not carry over into other tests.
 */
package app.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    @After
    fun tearDown() = BillingStandIn.reset()

    @Test
    fun answersUnpaidUntilATestRecordsAPurchase() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        val purchased = mutableListOf<Purchase>()
        val billing = BillingManager(activity) { purchased += it }
        var setUp = false
        billing.startConnection { setUp = true }
        // Nothing waits after startConnection, so the test requires its callback to have run
        // before the call returns.
        assertTrue(setUp && billing.isReady())

        billing.launchBillingFlow(activity, "vip_monthly", BillingClient.SkuType.SUBS)
        // Launching the flow on its own delivers no purchase.
        assertTrue(purchased.isEmpty())
        assertFalse(billing.isSubscribed("vip_monthly"))

        BillingStandIn.recordPurchase("vip_monthly", BillingClient.SkuType.SUBS)
        // recordPurchase must reach the manager's listener, with the recorded SKU, before it
        // returns.
        assertEquals(listOf("vip_monthly"), purchased.map { it.sku })
        assertTrue(billing.isSubscribed("vip_monthly"))
        assertFalse(billing.isSubscribed("other"))

        billing.consumePurchase(purchased.first())
        // Consuming the purchase ends the subscription as far as isSubscribed is concerned.
        assertFalse(billing.isSubscribed("vip_monthly"))
    }
}
