/*
 * Shows a ViewPager of pages from a subclass's CachedFragmentPagerAdapter under a TabLayout, and
 * moves the pager and calls onTabSelected when a tab is selected. The view fields are set only in
 * onViewCreated, so selectTab and currentFragment check for a view first.
 */
package jp.bralevio.android.core.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.material.selections
import jp.bralevio.android.core.R

abstract class BaseTabFragment: BaseFragment() {

    override val layoutId: Int = R.layout.fragment_tab

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * Null while there is no view; otherwise it is the page at the pager's current index, read
     * from the adapter set in onViewCreated.
     */
    private val currentFragment: Fragment?
        get() {
            return if (view == null) null
            else {
                viewPager.adapter.let {
                    (it as CachedFragmentPagerAdapter).getFragment(viewPager.currentItem)
                }
            }
        }

    fun selectTab(index: Int) {
        if (view == null) return
        viewPager.currentItem = index
    }

    abstract fun createAdapter(): CachedFragmentPagerAdapter

    open fun onTabSelected() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)

        viewPager.adapter = createAdapter()
        // Keeps up to five pages on each side alive, so switching tabs does not recreate them.
        viewPager.offscreenPageLimit = 5

        tabLayout.setupWithViewPager(viewPager)

        addDisposable(tabLayout.selections()
                .subscribe {
                    viewPager.setCurrentItem(it.position, true)
                    onTabSelected()
                })
    }

    /**
     * Does nothing unless the current page is a BaseListView.
     */
    fun refreshCurrent() {
        (currentFragment as? BaseListView)?.scrollToTop()
    }
}
