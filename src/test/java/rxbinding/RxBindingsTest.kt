/*
 * Checks two view bindings: text changes and page selections are emitted only for changes made
 * after subscribing, and nothing is emitted once the subscription is disposed.
 */
package rxbinding

import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rxbinding.textview.textChanges
import rxbinding.viewpager.pageSelections

@RunWith(RobolectricTestRunner::class)
class RxBindingsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun textChangesEmitEachEditUntilDisposed() {
        val view = TextView(context).apply { text = "a" }
        val texts = mutableListOf<String>()
        // The text already set, 'a', is not emitted on subscribe, so the list starts with 'ab'.
        val d = view.textChanges().subscribe { texts += it.toString() }
        view.text = "ab"
        view.text = "abc"
        d.dispose()
        view.text = "x"
        assertEquals(listOf("ab", "abc"), texts)
    }

    @Test
    fun pageSelectionsEmitLaterSelectedPages() {
        val pager = ViewPager(context)
        // A ViewPager changes currentItem only when it has an adapter with pages. Each page's view
        // is its own key, hence the identity check in isViewFromObject.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, o: Any) = view === o
            override fun instantiateItem(container: ViewGroup, position: Int) = View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, o: Any) = container.removeView(o as View)
        }
        val pages = mutableListOf<Int>()
        val d = pager.pageSelections().subscribe { pages += it }
        pager.currentItem = 2
        d.dispose()
        pager.currentItem = 1
        // Page 0, selected at the start, is not emitted, and page 1 is set after dispose, so only
        // 2 is seen.
        assertEquals(listOf(2), pages)
    }
}
