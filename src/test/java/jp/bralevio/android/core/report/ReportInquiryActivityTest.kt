/*
 * Walks a signed-up user from settings to the support topics and then to the inquiry screen,
 * launching each screen from the intent the one before it recorded as started. It then checks that
 * the send item in the options menu stays disabled until text is typed. Pressing send must start a
 * SENDTO mail intent with a single recipient, and its body must hold the user's ID and name and
 * end with the typed text.
 */
package jp.bralevio.android.core.report

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.widget.EditText
import android.widget.ListView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.setting.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportInquiryActivityTest {

    @Test
    fun theInquiryChosenInSettingsGoesToTheMailAppWithTheDeviceAndUser() {
        val me = AppTesting.signUp("Aoi")
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val mail = Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"))
        // Registers a handler for the empty mailto SENDTO intent with the shadow package manager,
        // so a query for mail apps finds one during the test.
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" }
        })
        val settings = AppTesting.launch(SettingsActivity::class.java).get()
        settings.screenNavigator.openSupport()
        val support = AppTesting.launch(SingleFragmentActivity::class.java, shadowOf(settings).nextStartedActivity).get()
        // The one visible fragment's root view is cast to ListView; the test fails if several
        // fragments are visible or if the root is another view type.
        val topics = support.supportFragmentManager.fragments.single { it.isVisible }.requireView() as ListView
        // The last position is count - 1, so with five topics the click goes to position 4; a null
        // view is allowed by performItemClick.
        topics.performItemClick(null, topics.count - 1, 0)
        // Built with Robolectric.buildActivity and setup(), which runs the lifecycle through
        // resume, rather than AppTesting.launch.
        val inquiry = Robolectric.buildActivity(ReportInquiryActivity::class.java, shadowOf(support).nextStartedActivity)
            .setup().get()
        AppTesting.settle()

        val menu = shadowOf(inquiry).optionsMenu
        // Item 0 is the send action; it must stay disabled while the inquiry text is empty.
        val send = menu.getItem(0)
        assertFalse(send.isEnabled)
        inquiry.findViewById<EditText>(R.id.editInquiry).setText("The app logs me out")
        assertTrue(send.isEnabled)
        menu.performIdentifierAction(send.itemId, 0)

        val sent = shadowOf(inquiry).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        // single() also fails if the intent carries more than one recipient.
        assertEquals("support@example.com", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val body = sent.getStringExtra(Intent.EXTRA_TEXT)!!
        // Passing the body as the message prints it in full when the check fails.
        assertTrue(body, body.contains("UserID: ${me.id}") && body.contains("UserName: Aoi"))
        assertTrue(body, body.endsWith("The app logs me out"))
    }
}
