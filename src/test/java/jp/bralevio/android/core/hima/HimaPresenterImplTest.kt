/*
 * Bob already has a `himaId`. On the search tab, the hima button must give this user a positive
 * `himaId`, and a row named Aoi must appear. A second tap must keep the same id. The "see more"
 * footer must open `HimaUsersFragment` listing two users.
 */
package jp.bralevio.android.core.hima

import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import jp.bralevio.android.core.himausers.HimaUsersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HimaPresenterImplTest {

    @Test
    fun iAmFreeNowPutsMeFirstInTheHimaSectionOnceAndSeeMoreOpensTheGrid() {
        AppTesting.signUp()
        val bob = AppTesting.otherUser("Bob")
        synchronized(AppTesting.server.state) { bob.himaId = AppTesting.server.state.nextId() }
        val main = PeopleTesting.mainPage(R.string.my_navigation_search)
        PeopleTesting.find(main.root(), "Bob")

        val button = PeopleTesting.string(R.string.core_hima_button)
        val label = PeopleTesting.find(main.root(), button)
        // The button's icon and its label must be shown apart, not overlapping.
        AppTesting.assertShownApart((label.parent as android.view.View).findViewById(R.id.IMAGE_VIEW), label)
        PeopleTesting.tap(main.root(), button)
        val me = PeopleTesting.me()
        // This user's `himaId` is read under the lock after the first tap.
        val himaId = synchronized(AppTesting.server.state) { me.himaId }
        assertTrue(himaId > 0)
        PeopleTesting.find(main.root(), "Aoi")
        PeopleTesting.tap(main.root(), button)
        // The second tap leaves the id unchanged instead of assigning a new one.
        assertEquals(himaId, synchronized(AppTesting.server.state) { me.himaId })

        PeopleTesting.tap(main.root(), PeopleTesting.string(R.string.hima_footer_more))
        val grid = PeopleTesting.next(main)
        assertEquals(HimaUsersFragment::class.java, grid.supportFragmentManager.fragments.first()::class.java)
        // Two items: Bob and this user.
        AppTesting.waitFor("the hima users") { grid.findViewById<RecyclerView>(jp.bralevio.android.core.R.id.recyclerView).adapter!!.itemCount == 2 }
    }
}
