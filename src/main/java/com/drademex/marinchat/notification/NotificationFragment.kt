/*
 * Shows a three-page tab screen: an activity feed, then two footprint lists built with
 * FootprintFragment.Args(false) and Args(true). createAdapter hands the pages to the
 * BaseTabFragment base class, and onViewCreated reads an Args parcel from the fragment arguments
 * to pick the starting tab. Args crosses the Parcel as a single int.
 */
package com.drademex.marinchat.notification

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import app.support.getArgs
import app.support.withArgs
import com.drademex.marinchat.R
import jp.bralevio.android.core.activity.item.ActivityFeedFragment
import jp.bralevio.android.core.base.BaseTabFragment
import jp.bralevio.android.core.base.CachedFragmentPagerAdapter
import jp.bralevio.android.core.notification.footprint.FootprintFragment

class NotificationFragment : BaseTabFragment() {

    /**
     * Launch arguments; openFootprints chooses the tab selected on first display.
     */
    class Args(val openFootprints: Boolean) : Parcelable {

        /**
         * Parcelable requires this CREATOR, which rebuilds Args from the single int written by
         * writeToParcel.
         */
        companion object CREATOR : Parcelable.Creator<Args> {
            override fun newArray(size: Int): Array<NotificationFragment.Args?> {
                return arrayOfNulls(size)
            }

            /**
             * Any nonzero int reads back as true.
             */
            override fun createFromParcel(parcel: Parcel): Args =
                    Args(parcel.readInt() != 0)

        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Stores true as 1 and false as 0.
            parcel.writeInt(if (openFootprints) 1 else 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only on first creation; when state is being restored, the tab is not reselected from the
        // arguments.
        if (savedInstanceState == null) {
            // requireArguments() throws if the fragment was created without arguments, so callers
            // must attach Args.
            val args = requireArguments().getArgs<Args>()
            // For example, openFootprints = true selects index 1, the footprint page built with
            // Args(false) and titled core_footprints; false selects the activity feed.
            val index = if (args.openFootprints) {
                1
            } else {
                0
            }
            selectTab(index)
        }
    }

    override fun createAdapter(): CachedFragmentPagerAdapter {
        // Each page: a factory for its fragment and the string resource of its title.
        val factories: List<Pair<() -> Fragment, Int>> = listOf(
                ::ActivityFeedFragment to R.string.my_notification,
                { FootprintFragment().withArgs(FootprintFragment.Args(false)) } to R.string.core_footprints,
                { FootprintFragment().withArgs(FootprintFragment.Args(true)) } to R.string.core_footprints_mine
        )

        return object : CachedFragmentPagerAdapter(childFragmentManager) {
            // Page positions 0 to 2 follow the order of the factories list, which is what the
            // indices in onViewCreated rely on.
            override fun getCount(): Int = factories.size

            // The title string is looked up from its resource ID each time it is asked for.
            override fun getPageTitle(position: Int): CharSequence = getString(factories[position].second)

            // Calls the factory, so every call builds a new fragment instance.
            override fun getItem(position: Int): Fragment = factories[position].first()
        }
    }
}
