/*
 * Seeds follow requests from Bob and Carol to this user, each with a matching "follow_request"
 * activity entry. It opens the request list from Carol's row on the notifications page, accepts
 * Bob and rejects Carol, then checks server state. The class runs on a screen 2000dp tall.
 */
package jp.bralevio.android.core.followrequest

import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import jp.bralevio.android.core.StringRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class FollowRequestsActivityTest {

    @Test
    fun aFollowRequestFromTheNotificationsPageIsAcceptedAndAnotherRejected() {
        AppTesting.signUp()
        val me = PeopleTesting.me()
        val bob = AppTesting.otherUser("Bob")
        val carol = AppTesting.otherUser("Carol")
        synchronized(AppTesting.server.state) {
            for (user in listOf(bob, carol)) {
                // The request key is (requester, me), and the value is the request time.
                AppTesting.server.state.followRequests[user.id to me.id] = AppTesting.server.state.now()
                AppTesting.server.state.addActivity(me.id, "follow_request", user.id)
            }
        }
        val main = PeopleTesting.mainPage(R.string.my_navigation_notification)

        // The row text is the activity string formatted with Carol's name.
        PeopleTesting.tap(PeopleTesting.find(main.root(), PeopleTesting.string(StringRes.activityFollowRequest, "Carol")))
        val requests = PeopleTesting.next(main)
        assertEquals(FollowRequestsActivity::class.java, requests.javaClass)
        // Each row is the parent of its name text, and the accept and reject buttons are looked up
        // inside it.
        val rows = listOf("Bob", "Carol").map { PeopleTesting.find(requests.root(), it).parent as android.view.View }
        PeopleTesting.tap(rows[0].findViewById(jp.bralevio.android.core.R.id.imageAccept))
        PeopleTesting.tap(rows[1].findViewById(jp.bralevio.android.core.R.id.imageReject))

        synchronized(AppTesting.server.state) {
            // Accepting makes Bob follow this user. Rejecting leaves Carol not following. Both
            // requests are removed.
            assertTrue(AppTesting.server.state.isFollowing(bob.id, me.id))
            assertEquals(false, AppTesting.server.state.isFollowing(carol.id, me.id))
            assertTrue(AppTesting.server.state.followRequests.isEmpty())
        }
    }
}
