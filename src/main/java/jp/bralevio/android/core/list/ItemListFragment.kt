/*
 * Shows a paged set of users, a header section and native ad rows in a RecyclerView that works
 * either as a linear list or as a grid. Koin supplies the style settings, the image loader and the
 * presenter, and the presenter chooses the mode. The presenter sends rows through showItems and
 * header users through showUsers, and it can ask for rebuildList. Two adapters are kept, one per
 * mode. The layout manager, the adapter and the decorations are all chosen by isListMode(). Data
 * loads after the view is created, on loadData, and on each SessionEvent while the fragment is
 * registered with the EventBus between onCreate and onDestroy.
 */
package jp.bralevio.android.core.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.greenrobot.event.EventBus

import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.common.createHimaSection
import jp.bralevio.android.core.custom.EmptyStateView
import jp.bralevio.android.core.events.SessionEvent
import jp.bralevio.android.core.hima.HimaHeaderDelegate
import jp.bralevio.android.core.hima.HimaPresenter
import jp.bralevio.android.core.items.adapter.NativeAdViewHolder
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.moderation.UserStyle
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.SpacingItemDecoration
import jp.bralevio.common.view.lazyNone

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class ItemListFragment : BaseListFragment(), ItemListView {

    private val settings by inject<UserStyle>()

    /**
     * Resolved lazily using the style's componentName as the qualifier, with this fragment passed
     * as the parameter.
     */
    private val utilities: ImageLoader by lazyNone {
        get<ImageLoader>(named(settings.componentName)) {
            parametersOf(this)
        }
    }

    private val dataSource by inject<HimaPresenter> {
        parametersOf(this)
    }

    private val presenter by inject<UserListPresenter> {
        // The presenter receives this fragment as its view, the header data source and the grid
        // column count.
        parametersOf(this, dataSource, settings.spanCount)
    }

    /**
     * Each lambda builds one row delegate. The two adapters differ only in the user-row factory,
     * createListItem or createGridItem.
     */
    private val listAdapter = DelegateListAdapter(
            { HimaHeaderDelegate(presenter.headerTextRes, pagerAdapter) },
            { settings.createListItem(get<ButtonStyler>(), utilities, get<FeatureConfig>(), presenter) },
            { NativeAdViewHolder(adLoader) })

    private val gridAdapter = DelegateListAdapter(
            { HimaHeaderDelegate(presenter.headerTextRes, pagerAdapter) },
            { settings.createGridItem(get<ButtonStyler>(), utilities, get<FeatureConfig>(), presenter) },
            { NativeAdViewHolder(adLoader) })

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // The layout manager, the adapter and the decorations all branch on the same isListMode()
        // check, so they must keep agreeing.
        return if (presenter.isListMode()) linearLayoutManager else gridLayoutManager
    }

    private val linearLayoutManager by lazyNone { LinearLayoutManager(context) }

    private val gridLayoutManager by lazyNone { GridLayoutManager(context, settings.spanCount).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Users fill a single cell; every other row spans the whole width.
            override fun getSpanSize(position: Int): Int {
                // Asks createAdapter() rather than gridAdapter directly, so the same mode choice
                // is applied. getOrNull gives null for a position out of range, and that row falls
                // through to full width.
                val item = createAdapter().items.getOrNull(position)
                // With a spanCount of 3, a User takes 1 of the 3 columns, while a header or ad row
                // takes all 3.
                return if (item is User)
                    1
                else {
                    settings.spanCount
                }
            }
        }
    } }

    private val spacingDecoration = object : SpacingItemDecoration(10.0f) {
        // Adds spacing only after a header row, and only where the base class also reports a
        // following item.
        override fun hasNextItem(position: Int): Boolean {
            return super.hasNextItem(position)
                    && createAdapter().items.getOrNull(position) is HimaHeaderDelegate.HeaderItem
        }
    }

    private val dividerDecoration = object : SpacingDecoration(ColorRes.divider, 1f) {
        // Draws a one-unit divider only after User rows, so header and ad rows get no divider. It
        // is used in list mode only.
        override fun hasNextItem(position: Int): Boolean {
            return super.hasNextItem(position)
                    && createAdapter().items.getOrNull(position) is User
        }
    }

    /**
     * Lazy because requireContext() needs an attached fragment. The first read, from a header
     * delegate or showUsers, must therefore happen while the fragment is attached.
     */
    private val pagerAdapter by lazyNone {
        createHimaSection(requireContext(), utilities, dataSource)
    }

    override fun onLoadNextPage(page: Int) {
        presenter.loadNextPage(page)
    }

    override fun getEmptyView(): View? {
        return EmptyStateView(requireContext(), settings.iconRes, StringRes.emptyStateText, null)
    }

    override fun createAdapter(): DelegateListAdapter {
        return if (presenter.isListMode()) listAdapter else gridAdapter
    }

    override fun showItems(items: List<Any>) {
        // The rows go to whichever adapter matches the current mode. The other adapter keeps its
        // old rows.
        createAdapter().items = items
    }

    fun setListMode(listMode: Boolean) {
        // Calls made before the view exists, or after it is gone, are dropped, so the presenter
        // never switches mode without a list to show it.
        if (view == null) return
        presenter.setListMode(listMode)
    }

    override fun rebuildList() {
        // Re-runs the base setup, which picks up the layout manager, adapter and decorations again
        // for the current mode.
        setupViews()
    }

    override fun showUsers(items: List<Any>) {
        // Only the header pager receives these, not the main list.
        pagerAdapter.items = items
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results count, and their request code is passed on.
        if (resultCode == Activity.RESULT_OK) {
            // Requests that are cancelled or fail are ignored. Successful ones pass only the
            // request code; the data intent is not passed on.
            presenter.onResultOk(requestCode)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onEventMainThread(event: SessionEvent) {
        presenter.loadData()
    }

    override fun loadData() {
        presenter.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.loadData()
    }

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> {
        // The spacing decoration is always used. The divider is added only in list mode, where
        // rows span the full width.
        return if (presenter.isListMode())
            listOf(spacingDecoration, dividerDecoration)
        else listOf(spacingDecoration)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
