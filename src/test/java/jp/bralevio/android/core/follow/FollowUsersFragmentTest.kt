/*
 * Opens the user's own followings list by tapping the followings count on the profile page.
 * Follows are seeded as (follower, followee) pairs in server state. The first test checks that
 * every followed user is listed and that a "Bo" search keeps Bob and Bonnie but drops Carol. The
 * second test has 21 followings and checks that the search still finds Bob.
 */
package jp.bralevio.android.core.follow

import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import jp.bralevio.android.core.StringRes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FollowUsersFragmentTest {

    @Test
    fun ownFollowingsOpenFromTheProfilePageAndNarrowBySearch() {
        AppTesting.signUp()
        val me = PeopleTesting.me()
        for (name in listOf("Bob", "Bonnie", "Carol")) {
            val user = AppTesting.otherUser(name)
            // The key is the pair (me, followed user). The value is just a fresh id.
            synchronized(AppTesting.server.state) { AppTesting.server.state.follows[me.id to user.id] = AppTesting.server.state.nextId() }
        }
        val main = PeopleTesting.mainPage(R.string.my_navigation_profile)

        PeopleTesting.tap(main.findViewById(R.id.TEXT_FOLLOWINGS_COUNT))
        val followings = PeopleTesting.next(main)
        // The opened screen's title must be the "following" title string.
        assertEquals(PeopleTesting.string(StringRes.titleFollowing), followings.title)
        listOf("Bob", "Bonnie", "Carol").forEach { PeopleTesting.find(followings.root(), it) }

        val search = followings.findViewById<android.widget.EditText>(jp.bralevio.android.core.R.id.editSearch)
        search.setText("Bo")
        // The search runs on the keyboard's search action, not on each text change. `settle` then
        // lets the results bind.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        AppTesting.settle()
        PeopleTesting.find(followings.root(), "Bob")
        PeopleTesting.find(followings.root(), "Bonnie")
        // `findOrNull` returns null when no view shows the text, so Carol must be absent.
        assertNull(PeopleTesting.findOrNull(followings.root(), "Carol"))
    }

    @Test
    fun theSearchFindsFollowingsPastTheFirstPage() {
        AppTesting.signUp()
        val me = PeopleTesting.me()
        // Bob plus Carol1 to Carol20 makes 21 followings.
        for (name in listOf("Bob") + (1..20).map { "Carol$it" }) {
            val user = AppTesting.otherUser(name)
            synchronized(AppTesting.server.state) { AppTesting.server.state.follows[me.id to user.id] = AppTesting.server.state.nextId() }
        }
        val main = PeopleTesting.mainPage(R.string.my_navigation_profile)
        PeopleTesting.tap(main.findViewById(R.id.TEXT_FOLLOWINGS_COUNT))
        val followings = PeopleTesting.next(main)
        val search = followings.findViewById<android.widget.EditText>(jp.bralevio.android.core.R.id.editSearch)
        search.setText("Bo")
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        AppTesting.settle()
        PeopleTesting.find(followings.root(), "Bob")
    }
}
