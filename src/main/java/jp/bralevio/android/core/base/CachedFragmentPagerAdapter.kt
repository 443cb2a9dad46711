/*
 * Pager adapter that records the fragment at each position from instantiateItem until destroyItem.
 * This lets callers reach a live page through getFragment without going back to the
 * FragmentManager.
 */
package jp.bralevio.android.core.base

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class CachedFragmentPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val fragments: SparseArray<Fragment> = SparseArray()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragments.remove(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment the FragmentManager already holds, for example after
        // restoration, instead of a new one from getItem. Caching here covers both cases.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    fun getFragment(position: Int): Fragment? {
        // Returns null for positions never instantiated or already destroyed.
        return fragments.get(position)
    }
}
