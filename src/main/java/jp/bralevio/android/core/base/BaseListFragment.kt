/*
 * Base list screen. setupViews wires the RecyclerView, swipe refresh and empty layout, and keeps
 * its subscriptions with addDisposable. Subclasses supply the adapter, decorations, layout manager
 * and empty view through open hooks. In paging mode, reaching the end calls onRefresh; otherwise
 * EndlessScrollListener calls onLoadNextPage. A swipe calls loadData, which defaults to refresh,
 * and emptiness follows the adapter's data changes.
 */
package jp.bralevio.android.core.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.recyclerview.dataChanges
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import jp.bralevio.ads.adloader.AdItemLoader
import jp.bralevio.ads.adloader.FiveAdCustomLayoutLoader
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.custom.EndlessScrollListener
import jp.bralevio.common.view.SearchBar
import jp.bralevio.common.view.dpToPx as dp
import jp.bralevio.common.view.lazyNone
import jp.bralevio.common.view.scrolledToEnd
import kotlinx.android.synthetic.main.fragment_base_list.*
import kotlinx.android.synthetic.main.layout_search.view.*
import org.koin.android.ext.android.get
import org.koin.core.parameter.parametersOf

/**
 * A list screen built on fragment_base_list. setupViews runs from onViewCreated, so adapter and
 * itemDecorations must be ready by then.
 */
abstract class BaseListFragment : BaseFragment(), BaseListView {

    private var paging = false
    /**
     * Created on first use, which needs an attached activity. The ad interval is passed as a
     * lambda, so it is read from preferences when called, not at creation.
     */
    protected val adLoader by lazyNone {
        // The Five native source is passed as null, so selectAd here draws only from AdMob and the
        // Five custom layout.
        AdItemLoader(adBannerLoader, get<FiveAdCustomLayoutLoader> {
            parametersOf(requireActivity())
        }, null, {
            get<CorePreferences>().fiveAdsShowingPercent
        }, ::onFirstAdLoaded)
    }

    override val layoutId = R.layout.fragment_base_list

    /**
     * スワイプリフレッシュを使うならtrue
     */
    protected open fun isRefreshEnabled(): Boolean = true

    /** Subclasses give their adapter either here or through createAdapter. */
    protected open val adapter: RecyclerView.Adapter<*>
        get() = createAdapter()

    /**
     * error throws IllegalStateException, so a subclass that overrides neither adapter nor
     * createAdapter fails as soon as setupViews reads adapter.
     */
    open fun createAdapter(): RecyclerView.Adapter<*> = error("No adapter")

    protected open fun getItemDecorations(): List<RecyclerView.ItemDecoration> = emptyList()

    /**
     * In paging mode this is what reaching the end of the list calls, not the swipe gesture.
     */
    protected open fun onRefresh() {
        //空実装
    }

    /**
     * trueの場合、EndlessScrollListenerの代わりにRecyclerViewのイベントでonRefreshを呼ぶ
     */
    protected open fun isPaging() = paging

    /**
     * isPaging()がfalseの場合にEndlessScrollListenerから呼ばれる
     */
    protected open fun onLoadNextPage(currentPage: Int) {}

    protected open fun createLayoutManager(): RecyclerView.LayoutManager {
        // A vertical list by default; subclasses override this for grids or other layouts.
        return LinearLayoutManager(activity)
    }

    /**
     * 必要ならオーバーライドする
     */
    protected open fun createEmptyView(): View? {
        // The default returns getEmptyView, which is null, so no empty view is added.
        return getEmptyView()
    }

    open fun getEmptyView(): View? = null

    private fun onFirstAdLoaded() {
        // An ad can arrive after the view is gone, when there is nothing to redraw.
        if (view == null) {
            return
        }
        // A full notify also emits on dataChanges, so the empty-view watcher in setupViews
        // re-checks the item count.
        adapter.notifyDataSetChanged()
    }

    protected fun setupViews() {
        val layoutManager = createLayoutManager()
        // Created even when paging, so the refresh handler can reset it only in the non-paging
        // case.
        val scrollListener = EndlessScrollListener(layoutManager, ::onLoadNextPage)
        // This snapshot shadows the field, so the refresh handler keeps the mode chosen at setup.
        val paging = isPaging()

        val rcv = recyclerView
        // Fixed size means content changes don't resize the RecyclerView itself, only its
        // children.
        rcv.setHasFixedSize(true)
        rcv.layoutManager = layoutManager
        rcv.adapter = adapter
        if (paging) {
            // Each emission of scrolledToEnd calls onRefresh; the EndlessScrollListener is not
            // attached in this mode.
            addDisposable(rcv.scrolledToEnd().subscribe {
                onRefresh()
            })
        } else {
            rcv.addOnScrollListener(scrollListener)
        }
        // Leaves 64dp below the last item, while clipToPadding false lets items scroll through
        // that space.
        rcv.setPadding(0, 0, 0, dp(64f))
        rcv.clipToPadding = false

        // Removing existing decorations first keeps a repeated setupViews call from stacking
        // duplicates.
        while (rcv.itemDecorationCount > 0) {
            rcv.removeItemDecorationAt(0)
        }
        getItemDecorations().forEach {
            rcv.addItemDecoration(it)
        }

        // The spinner stays until hideRefresh sets isRefreshing to false; nothing in this class
        // clears it after loadData.
        val refreshLayout = swipeRefreshLayout
        refreshLayout.isEnabled = isRefreshEnabled()
        // The accent colour comes from the core module's R.
        refreshLayout.setColorSchemeResources(R.color.colorAccent)
        // The spinner starts 50dp above the top and comes to rest 10dp below it.
        refreshLayout.setProgressViewOffset(false, -dp(50f), dp(10f))
        addDisposable(refreshLayout.refreshes().subscribe {
            if (!paging) {
                // Reset before loadData so the scroll listener's page state starts over for the
                // reloaded list.
                scrollListener.reset()
            }
            loadData()
        })
        // Cleared for the same reason, so a repeated setup holds one empty view.
        emptyLayout.removeAllViews()
        createEmptyView()?.let {
            emptyLayout.addView(it)
        }

        //アダプターが更新されたかどうか監視する
        addDisposable(adapter.dataChanges().skipInitialValue()
                .map { it.itemCount == 0 }
                .subscribe { isEmpty ->
                    if (isEmpty) {
                        showEmptyView()
                    } else {
                        // INVISIBLE keeps the empty layout's space in the layout, unlike GONE.
                        hideEmptyView()
                    }
                })
    }

    /**
     * スワイプリフレッシュ時に呼ばれる
     */
    protected open fun loadData() = refresh()

    /**
     * Does nothing by default; a subclass overrides refresh or loadData to reload and calls
     * hideRefresh when done.
     */
    open fun refresh() {}

    protected fun addSearchBar(): SearchBar {
        (requireActivity() as BaseActivity).supportActionBar?.apply {
            elevation = 0f
        }
        // Inflated with no parent, so the layout's root params are not applied; addView supplies
        // full width and wrap-content height instead.
        val layoutSearch = View.inflate(requireContext(), R.layout.layout_search, null)
        layoutSearch.setBackgroundResource(R.drawable.bg_search)
        headerLayout.addView(layoutSearch,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Needs the fragment's view, since headerLayout is a synthetic view property; call it from
        // onViewCreated or later.
        return SearchBar(layoutSearch.editSearch, layoutSearch.imageSearchClear)
    }

    open fun showEmptyView() {
        // The synthetic view properties need a view, so calls made without one are ignored.
        if (view == null) {//親がいない呼び出し方をしていたら
            return
        }
        emptyLayout.visibility = View.VISIBLE
    }

    open fun hideEmptyView() {
        if (view == null) {//親がいない呼び出し方をしていたら
            return
        }
        emptyLayout.visibility = View.INVISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs after super.onViewCreated, so the synthetic views it reads already
        // resolve against the created view.
        setupViews()
    }

    override fun scrollToTop() {
        if (view == null) {//親がいない呼び出し方をしていたら
            return
        }
        recyclerView.scrollToPosition(0)
    }

    override fun hideRefresh() {
        if (view == null) {//親がいない呼び出し方をしていたら
            return
        }
        swipeRefreshLayout.isRefreshing = false
    }
}
