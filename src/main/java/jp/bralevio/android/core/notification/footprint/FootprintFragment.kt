/*
 * Shows the paged footprint list and forwards every load request to a presenter. The presenter is
 * built lazily from Args.flag, and the fragment renders the mixed list that the presenter pushes
 * back through showFootprints. Its adapter combines the config's footprint item view,
 * ItemFactoryImpl and ad view holders. The fragment stays registered on EventBus from onCreate to
 * onDestroy and empties the list on a LeaveEvent.
 */
package jp.bralevio.android.core.notification.footprint

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.greenrobot.event.EventBus
import jp.bralevio.android.core.R
import jp.bralevio.android.core.items.adapter.NativeAdViewHolder as AdsBannerItem
import jp.bralevio.android.core.base.BaseListFragment
import jp.bralevio.android.core.common.item.ItemFactoryImpl
import jp.bralevio.android.core.moderation.FootprintItem as FootprintConfig
import jp.bralevio.android.core.custom.EmptyStateView
import jp.bralevio.android.core.events.LeaveEvent
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.lazyNone as lazyHintView
import kotlinx.android.parcel.Parcelize
import app.support.readArgs as creator
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

internal class FootprintFragment : BaseListFragment(), FootprintView {

    /**
     * flag is passed as the presenter's isVip, which picks between a delete action and a profile
     * check.
     */
    @Parcelize
    internal class Args(
        val flag: Boolean
    ): Parcelable

    private val featureConfigLazy = inject<FootprintConfig>()
    private val featureConfig by featureConfigLazy


    override fun createEmptyView(): View {
        return EmptyStateView(
            requireContext(),
            featureConfig.iconRes,
            R.string.footprint_empty,
            null)
    }

    /**
     * Page numbers pass straight through; page 0 replaces the list and any other page appends to
     * it.
     */
    override fun onLoadNextPage(page: Int) {
        presenter.loadFootprints(page)
    }

    /**
     * Uses the default page 0, so the list starts over.
     */
    override fun loadData() {
        presenter.loadFootprints()
    }

    /**
     * The lambdas read the lazy presenter and image loader, whose delegates are declared further
     * down. They must therefore only be invoked after construction, when item views are created.
     */
    override val adapter = DelegateListAdapter(
        { featureConfig.createItemView(imageLoader, presenter) },
        ::ItemFactoryImpl,
        { AdsBannerItem(adLoader) }
    )

    override fun showFootprints(items: List<Any>) {
        adapter.setItems(items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Ignores events that arrive while no view exists; otherwise drops every row, including banner
     * and ads.
     */
    fun onEventMainThread(event: LeaveEvent) {
        view ?: return
        adapter.setItems(listOf())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so coming back from the back stack reloads from page 0.
        refresh()
    }

    override fun getItemDecorations(): List<RecyclerView.ItemDecoration> {
        return listOf(
            SpacingDecoration(
                R.color.transparent,
                1f,
                10f,
                10f
            )
        )
    }

    /* ----------------------------------------------
        Internal functions
    ----------------------------------------------*/
    private val imageLoaderLazy = lazyHintView {
        // The ImageLoader binding is chosen by the config's component name and receives this
        // fragment as a parameter.
        get<ImageLoader>(named(featureConfig.componentName)) { parametersOf(this) }
    }
    private val imageLoader by imageLoaderLazy

    private val presenterLazy = lazyHintView {
        // requireArguments throws if the fragment was created without its Args bundle.
        val args = requireArguments().creator<Args>()
        // The four get() calls resolve the UserInteractor, FeatureConfig, AdsManager and
        // ProfileMenuProvider through Koin, in constructor order.
        FootprintPresenterImpl(this, get(), get(), get(), get(), args.flag)
    }
    private val presenter: FootprintPresenter by presenterLazy

    override fun refresh() {
        presenter.loadFootprints()
    }
}
