/*
 * Tests the footprints section of the notifications page. One visit to the user comes from Bob,
 * written straight into the server state, and one visit by the user goes to Carol, made through
 * Carol's profile. Both tabs list their person. Deleting a visit only goes through once the user
 * is VIP on the server and the app has refreshed the profile.
 */
package jp.bralevio.android.core.notification.footprint

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.stub.server.StubFootprint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class FootprintFragmentTest {

    @Test
    fun visitorsAndVisitsShowOnTheNotificationsPageAndOnlyVipDeletesAVisit() {
        AppTesting.signUp()
        val me = PeopleTesting.me()
        val bob = AppTesting.otherUser("Bob")
        val carol = AppTesting.otherUser("Carol")
        // Bob's footprint on the user, with a fresh id and the server's current time.
        synchronized(AppTesting.server.state) { AppTesting.server.state.footprints.add(StubFootprint(AppTesting.server.state.nextId(), bob.id, me.id, AppTesting.server.state.now())) }
        // Opening Carol's profile gives the own-visits tab an entry for Carol.
        PeopleTesting.profile(carol.id)
        val main = PeopleTesting.mainPage(R.string.my_navigation_notification)

        (PeopleTesting.find(main.root(), PeopleTesting.string(R.string.core_footprints)).parent as android.view.View).performClick()
        AppTesting.settle()
        PeopleTesting.find(main.root(), "Bob")
        (PeopleTesting.find(main.root(), PeopleTesting.string(R.string.core_footprints_mine)).parent as android.view.View).performClick()
        AppTesting.settle()
        PeopleTesting.find(main.root(), "Carol")
        val delete = PeopleTesting.find(main.root(), PeopleTesting.string(R.string.footprint_delete))

        PeopleTesting.tap(delete)
        // Without VIP, the delete button shows a dialog with the Lets_go action instead of
        // deleting.
        PeopleTesting.find(PeopleTesting.dialog(), PeopleTesting.string(R.string.Lets_go))
        ShadowDialog.getLatestDialog().dismiss()

        synchronized(AppTesting.server.state) { me.vip = true }
        // VIP is set on the server, and the profile is fetched again through UserInteractor so the
        // app knows before the next tap.
        AppTesting.await(AppTesting.koin<UserInteractor>().getUserProfile(me.id))
        AppTesting.settle()
        PeopleTesting.tap(delete)
        PeopleTesting.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // Only Bob's visit remains, so the delete removed the user's visit to Carol.
        assertEquals(listOf(bob.id), synchronized(AppTesting.server.state) { AppTesting.server.state.footprints.map { it.visitorId } })
        assertNull(PeopleTesting.findOrNull(main.root(), "Carol"))
    }
}
