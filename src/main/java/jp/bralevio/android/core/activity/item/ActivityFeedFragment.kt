/*
 * Shows the activity feed as a paged list with ad slots, handing loading and item clicks to
 * ActivityFeedPresenter, which calls back through setActivities. The presenter loads a page on
 * resume and on initial load, while reload runs the ID card status check instead. A LeaveEvent,
 * received on the main thread, empties the list, and the EventBus registration lasts from onCreate
 * to onDestroy.
 */
package jp.bralevio.android.core.activity.item

import android.os.Bundle
import android.view.View
import de.greenrobot.event.EventBus
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.custom.EmptyStateView
import jp.bralevio.android.core.events.LeaveEvent
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.items.adapter.NativeAdViewHolder
import jp.bralevio.android.core.items.adapter.withAdSlots
import jp.bralevio.android.core.model.Activity
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.lazyNone
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class ActivityFeedFragment :
    BaseListFragment(),
    ActivityItemView {
    private val activityConfig: ActivityFeedConfig by inject()
    private val idCardChecker: IdCardCheckPresenter by inject {
        parametersOf(this)
    }
    /**
     * Resolved on first use, so the loader named by the config is fetched only when a holder
     * factory first runs.
     */
    private val sharedUtils by lazyNone {
        val qualifier = named(activityConfig.imageLoaderComponentName)
        get<ImageLoader>(qualifier) {
            parametersOf(this)
        }
    }
    private val presenter = ActivityFeedPresenter(
        this,
        get(),
        get()
    )
    private val listAdapter = DelegateListAdapter(
        { ActivityItemHolder(sharedUtils, presenter::onItemIconClick, presenter::onItemClick) },
        { NativeAdViewHolder(adLoader) }
    )

    override fun createEmptyView(): View =
        EmptyStateView(requireContext(), activityConfig.emptyImageRes, activityConfig.emptyMessageRes, null)

    /**
     * Reload runs the ID card status check rather than loading a page; the presenter also calls
     * this for ID check items.
     */
    override fun reload() {
        idCardChecker.checkStatus(requireActivity())
    }

    override fun onLoadNextPage(page: Int) {
        presenter.loadPage(page)
    }

    override fun loadData() {
        presenter.loadPage()
    }

    override fun createAdapter() = listAdapter

    override fun setActivities(items: List<Activity>) {
        // Results that arrive with no view are dropped, so the list is only updated while the view
        // exists.
        if (view == null) return
        createAdapter().setItems(items.withAdSlots(get(), interval = 8))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: LeaveEvent) {
        if (view == null) return
        createAdapter().setItems(emptyList())
    }

    override fun onResume() {
        super.onResume()
        presenter.loadPage()
    }
}
