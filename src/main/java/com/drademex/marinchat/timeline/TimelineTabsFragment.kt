/*
 * Hosts two timeline tabs, All and Following, in a pager. Each tab's fragment is made by a lambda
 * that creates a TimelineFragment and sets its TimelineType argument. The adapter reads the tab
 * count, titles and pages from one shared list.
 */
package com.drademex.marinchat.timeline

import androidx.fragment.app.Fragment
import com.drademex.marinchat.R
import jp.bralevio.android.core.base.BaseTabFragment as BaseTabsFragment
import jp.bralevio.android.core.base.CachedFragmentPagerAdapter as TabsPagerAdapter
import jp.bralevio.android.core.timeline.TimelineFragment
import jp.bralevio.android.core.timeline.TimelineType
import app.support.putArgs

/**
 * Timeline with tabs [TimelineFragment].
 */
class TimelineTabsFragment : BaseTabsFragment() {

    override fun createAdapter(): TabsPagerAdapter {
        // Set up pages.
        val tabs = listOf(Pair({
            // Each pair holds a fragment factory and a title resource. The list order is the tab
            // order, so position 0 is ALL and position 1 is FOLLOWING.
            TimelineFragment().also { it.putArgs(TimelineFragment.Args(TimelineType.ALL)) }
        }, R.string.my_timeline_tab_all), Pair({
            TimelineFragment().also { it.putArgs(TimelineFragment.Args(TimelineType.FOLLOWING)) }
        }, R.string.my_timeline_tab_following))

        return object : TabsPagerAdapter(childFragmentManager) {
            override fun getCount(): Int = tabs.size
            override fun getPageTitle(position: Int): CharSequence =
                getString(tabs[position].second)

            // Calls the factory, so each call returns a new TimelineFragment with its type already
            // in its arguments.
            override fun getItem(position: Int): Fragment = tabs[position].first.invoke()
        }
    }
}
