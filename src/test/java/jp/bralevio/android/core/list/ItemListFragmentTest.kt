/*
 * Robolectric tests of the search page's user list, driven against the in-process server that
 * AppTesting holds. Each test signs up first, writes other users straight into the server state,
 * and only then opens the search tab, so the first load already sees them. The first test checks
 * which nicknames show in list mode and grid mode, and after the filter screen narrows them. The
 * second checks that scrolling to the end keeps loading further pages in order.
 */
package jp.bralevio.android.core.list

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.people.PeopleTesting
import com.drademex.marinchat.people.PeopleTesting.root
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.R as CoreR
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.common.view.DelegateListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ItemListFragmentTest {

    @Test
    @Config(qualifiers = "w360dp-h2000dp-xhdpi")
    fun theSearchPageListsUsersAsRowsOrCellsAndItsFilterScreenNarrowsThem() {
        AppTesting.signUp()
        // Bob and Carol share a place and Dan does not, which the recommended list tells apart.
        // Bob and Dan are gender 0 and Carol is 1, which the gender filter tells apart later.
        AppTesting.otherUser("Bob", gender = 0).place = "Tokyo"
        AppTesting.otherUser("Carol", gender = 1).place = "Tokyo"
        AppTesting.otherUser("Dan", gender = 0).place = "Osaka"
        val main = PeopleTesting.mainPage(R.string.my_navigation_search)
        // "Recommended" (on until switched off) lists the users of one's own place, whatever the other filters say.
        PeopleTesting.find(main.root(), "Bob")
        PeopleTesting.find(main.root(), "Carol")
        assertNull(PeopleTesting.findOrNull(main.root(), "Dan"))

        // In grid mode the layout manager becomes a GridLayoutManager, and the nickname "Bob" is
        // no longer found as text. Switching back to list mode afterwards lets the later checks
        // find rows by name.
        PeopleTesting.tapMenu(main, PeopleTesting.string(R.string.core_search_grid))
        val list = main.supportFragmentManager.fragments.single { it.isVisible }.requireView().findViewById<RecyclerView>(jp.bralevio.android.core.R.id.recyclerView)
        assertTrue(list.layoutManager is GridLayoutManager)
        assertNull(PeopleTesting.findOrNull(main.root(), "Bob"))
        PeopleTesting.tapMenu(main, PeopleTesting.string(R.string.core_search_list))

        main.findViewById<android.view.View>(R.id.fab).performClick()
        // The floating button starts the filter screen, and next(main) builds it from that start.
        // While recommended is on, the gender choice is not shown.
        val filter = PeopleTesting.next(main)
        val male = filter.findViewById<View>(CoreR.id.maleGenderButton)
        assertFalse(male.isShown)
        // Turning off the recommended users shows the conditions apart, each switch under its title.
        val rows = listOf(CoreR.id.layoutRecommendTitle, CoreR.id.layoutRecentlyCreatedTitle, CoreR.id.layoutNoRecentPenaltyTitle).map { filter.findViewById<View>(it) }
        PeopleTesting.tap(rows[0])
        val conditions = listOf(CoreR.id.viewNicknameVipCover, CoreR.id.viewBiographyVipCover, CoreR.id.ageRangeSeekBar, CoreR.id.textPlace, CoreR.id.viewGenderSelection)
        AppTesting.assertShownApart(*(conditions.map { filter.findViewById<View>(it) } + rows).toTypedArray())
        val titles = listOf(CoreR.string.search_condition_recommend, CoreR.string.search_condition_recently_created, CoreR.string.search_condition_no_recent_penalty)
        // Each title row holds exactly one text, and the three texts come in the order of the
        // titles.
        assertEquals(titles.map { PeopleTesting.string(it) }, rows.map { AppTesting.texts(it).single() })
        PeopleTesting.tap(male)
        PeopleTesting.tapMenu(filter, PeopleTesting.string(StringRes.search))
        // The search menu item finishes the filter screen at once; settle then lets the page
        // reload with the new conditions.
        assertTrue(filter.isFinishing)
        AppTesting.settle()
        // With recommended off and the male button chosen, Dan from the other place now shows and
        // Carol, gender 1, is dropped.
        PeopleTesting.find(main.root(), "Bob")
        PeopleTesting.find(main.root(), "Dan")
        assertNull(PeopleTesting.findOrNull(main.root(), "Carol"))

        PeopleTesting.tap(main.root(), "Bob")
        // Bob's profile reads "Male · 24 · Tokyo", so gender 0 is shown as Male.
        PeopleTesting.find(PeopleTesting.next(main).root(), "Male · 24 · Tokyo")
    }

    @Test
    fun theSearchListPagesOnFromTheLastUserItShows() {
        AppTesting.signUp()
        // The server clock is read under the same lock the other writes to server.state take.
        val now = synchronized(AppTesting.server.state) { AppTesting.server.state.now() }
        val names = (1..45).map { "User$it" }
        // Login times fall as the index rises (User1 at now − 61, User45 at now − 105), so the
        // expected order is the list of names as built.
        names.forEachIndexed { i, name -> AppTesting.otherUser(name).also { it.place = "Tokyo" }.lastLoggedinAt = now - 60 - i }
        val main = PeopleTesting.mainPage(R.string.my_navigation_search)
        val list = main.supportFragmentManager.fragments.single { it.isVisible }.requireView().findViewById<RecyclerView>(jp.bralevio.android.core.R.id.recyclerView)
        // Each scroll to the last item, followed by a settle, asks for the next page. After three
        // rounds all 45 users are held once each, in order.
        repeat(3) { list.scrollToPosition(list.adapter!!.itemCount - 1); AppTesting.settle() }
        assertEquals(names, (list.adapter as DelegateListAdapter).items.filterIsInstance<User>().map { it.nickname })
    }
}
