/*
 * Walks the VIP screen opened from the settings host. It checks the shown feature text and price,
 * that cancel opens an external view and that terms and privacy open WebActivity pages, and that
 * the purchase button is set apart from those links. It then checks that tapping buy changes
 * nothing by itself. Only after the purchase is recorded on both the server and BillingStandIn
 * does the screen send it, the server mark the user VIP and the button hide.
 */
package jp.bralevio.android.core.vip

import android.content.Intent
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandIn
import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.WebActivity
import app.support.getArgs
import jp.bralevio.android.core.setting.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VipActivityTest {

    @After
    fun tearDown() = BillingStandIn.reset()

    @Test
    fun theVipScreenAnswersUnpaidUntilATestMarksThePurchaseWhichReachesTheServer() {
        val me = AppTesting.signUp()
        val config = AppTesting.koin<AppConfig>()
        val host = AppTesting.launch(SettingsActivity::class.java).get()
        host.screenNavigator.openVip()
        val vip = AppTesting.launch(VipActivity::class.java, shadowOf(host).nextStartedActivity).get()
        val shown = AppTesting.texts(vip)
        assertTrue(shown.toString(), shown.contains(vip.getString(StringRes.core_vip_feature_fourth)))
        assertTrue(shown.toString(), shown.contains("¥600 per month"))
        vip.findViewById<View>(ViewIds.textVipCancel).performClick()
        // Cancel starts a plain ACTION_VIEW intent rather than an in-app screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(vip).nextStartedActivity.action)
        for ((row, page) in listOf(ViewIds.textTerms to "terms", ViewIds.textPrivacy to "privacy")) {
            vip.findViewById<View>(row).performClick()
            // Each link opens WebActivity at baseUrl plus the page name, read back from the
            // intent's args.
            assertEquals(config.baseUrl + page, shadowOf(vip).nextStartedActivity.getArgs<WebActivity.Args>().url)
        }

        val button = vip.findViewById<View>(ViewIds.purchaseButton)
        AppTesting.assertShownApart(button, *listOf(ViewIds.textVipCancel, ViewIds.textTerms, ViewIds.textPrivacy, ViewIds.textTransactionAct)
            .map { vip.findViewById<View>(it) }.toTypedArray())
        // A tap alone leaves the button shown and the server's vip flag false.
        button.performClick()
        AppTesting.settle()
        assertTrue(button.isShown)
        assertFalse(synchronized(AppTesting.server.state) { AppTesting.server.state.users[me.id]!!.vip })

        // The purchase is recorded on the server and, as a subscription of the VIP product, on
        // BillingStandIn. The two waits then expect the server to mark the user VIP and the button
        // to hide.
        AppTesting.server.recordPurchase(me.id, config.iapProductIdVip)
        BillingStandIn.recordPurchase(config.iapProductIdVip, BillingClient.SkuType.SUBS)
        AppTesting.waitFor("the purchase sent") { synchronized(AppTesting.server.state) { AppTesting.server.state.users[me.id]!!.vip } }
        AppTesting.waitFor("the button hidden") { !button.isShown }
    }
}
