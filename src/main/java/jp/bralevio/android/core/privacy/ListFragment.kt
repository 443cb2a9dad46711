/*
 * Shows a list of items produced by a presenter, in a RecyclerView built in code. The presenter is
 * resolved lazily from Koin with this fragment as its view, is asked to load once the view exists,
 * and pushes results back through showItems. The adapter is a field, so with the retained instance
 * it keeps its items while the RecyclerView is rebuilt. The presenter is unloaded in onPause, and
 * only when the activity is finishing.
 */
package jp.bralevio.android.core.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.common.items.ListItem
import jp.bralevio.android.core.setting.holder.SettingItemHolder
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.TextItemDelegate
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ListFragment : BaseFragment(), ListItemsView {

    /**
     * Koin resolution is deferred until the first read of presenter, with the fragment passed as
     * the ListItemsView parameter.
     */
    private val presenterLazy = inject<ListPresenter> { parametersOf(this) }
    private val presenter get() = presenterLazy.value

    // Kept through a rotation, so the presenter keeps the switches turned before it.
    init { retainInstance = true }

    private val adapter = DelegateListAdapter(
        { ListItem() },
        { TextItemDelegate() },
        { SettingItemHolder() }
    ).apply {
        setHasStableIds(true)
    }

    override fun showItems(items: List<Any?>) {
        // Null entries are dropped, so the adapter only ever receives non-null items; an empty
        // list clears the screen.
        adapter.items = items.filterNotNull()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No layout is inflated, so inflater and container play no part in the view.
        return RecyclerView(requireContext()).also { recyclerView ->
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.addItemDecoration(SpacingDecoration(R.color.list_divider, 1f))
            recyclerView.setHasFixedSize(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Release the presenter only when the screen is actually closing.
        if (requireActivity().isFinishing) {
            presenter.unload()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(R.string.oss_title)

        // Runs on every view creation, including after a rotation, because the presenter survives
        // until the activity finishes.
        presenter.load()
    }
}
