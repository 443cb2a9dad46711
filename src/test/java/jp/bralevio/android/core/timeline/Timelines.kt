/*
 * Helpers shared by the post-screen tests. They seed posts into the server state under its lock,
 * find TimelineFragment instances in their host activities, and lay out RecyclerViews so their
 * rows exist and their texts can be read. They also tap the action sheet's only choice and start a
 * pull-to-refresh. Row lookups always lay the list out first, so tests can read rows without
 * scrolling.
 */
package jp.bralevio.android.core.timeline

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.R
import jp.bralevio.stub.server.StubPost
import jp.bralevio.stub.server.StubUser
import org.robolectric.shadows.ShadowDialog

/** The timeline as the tests of the post screens reach it: posts seeded on the server, the lists' rows. */
object Timelines {

    /**
     * Each post takes a fresh id and the server's current time under the state lock, so posts made
     * later count as newer.
     */
    fun post(user: StubUser, text: String) = synchronized(server.state) {
        StubPost(server.state.nextId(), user.id, text, server.state.now()).also { server.state.posts[it.id] = it }
    }

    fun fragmentIn(activity: AppCompatActivity): TimelineFragment {
        // Waits until a TimelineFragment is attached, then returns the first one.
        AppTesting.waitFor("the timeline") { activity.supportFragmentManager.fragments.any { it is TimelineFragment } }
        return activity.supportFragmentManager.fragments.filterIsInstance<TimelineFragment>().first()
    }

    /**
     * In MainActivity the timelines are child fragments of its top-level fragments. The one whose
     * "args" parcelable has the wanted type is returned, and first throws if none matches.
     */
    fun timeline(activity: MainActivity, type: TimelineType): TimelineFragment =
        activity.supportFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments }
            .filterIsInstance<TimelineFragment>().first { it.requireArguments().getParcelable<TimelineFragment.Args>("args")!!.type == type }

    fun shownTexts(fragment: TimelineFragment): List<String> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring with zero specs and laying out on 1080x20000 lets the RecyclerView bind as
        // many rows as fit that height, so rows past the screen are read too.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return AppTesting.texts(list)
    }

    /** The row of the list that shows [text]. */
    fun row(fragment: TimelineFragment, text: String): View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Called for its layout side effect, so the children searched next exist.
        shownTexts(fragment)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in AppTesting.texts(it) }
    }

    /** Taps the only choice of the action sheet now shown. */
    fun chooseInSheet() {
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        // The sheet's list is laid out the same way, 2000 high, so its first child exists to be
        // clicked. settle(300) then lets the choice take effect.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        list.getChildAt(0).performClick()
        AppTesting.settle(300)
    }

    fun pullToRefresh(fragment: TimelineFragment) {
        val layout = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly.
        // This runs the fragment's refresh without a drag gesture, and depends on that field name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
