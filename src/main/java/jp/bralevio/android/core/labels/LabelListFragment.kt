/*
 * Shows a fixed list of eight title and message label pairs in a vertical list. The view is a
 * RecyclerView built in code rather than inflated, and it is wired to an adapter whose rows are
 * LabelHolder instances. Once the view exists, the activity title is set and the items are handed
 * to the adapter.
 */
package jp.bralevio.android.core.labels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.common.view.DelegateListAdapter

class LabelListFragment : BaseFragment() {

    /**
     * One adapter belongs to each fragment instance, so every RecyclerView built by onCreateView
     * reuses it and gets its items again in onViewCreated.
     */
    private val adapter: DelegateListAdapter = DelegateListAdapter { LabelHolder() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return RecyclerView(context).apply {
            // The qualified this is needed because a plain adapter inside apply would refer to the
            // RecyclerView's own property.
            this.adapter = this@LabelListFragment.adapter
            layoutManager = LinearLayoutManager(this.context)
            setHasFixedSize(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(StringRes.labelListTitle)
        adapter.setItems(buildItems())
    }

    /**
     * Each pair holds only string resource ids, which are resolved to text when LabelHolder binds
     * the row.
     */
    private fun buildItems() = listOf(
        LabelPair(StringRes.labelTitle1, StringRes.labelMessage1),
        LabelPair(StringRes.labelTitle2, StringRes.labelMessage2),
        LabelPair(StringRes.labelTitle3, StringRes.labelMessage3),
        LabelPair(StringRes.labelTitle4, StringRes.labelMessage4),
        LabelPair(StringRes.labelTitle5, StringRes.labelMessage5),
        LabelPair(StringRes.labelTitle6, StringRes.labelMessage6),
        LabelPair(StringRes.labelTitle7, StringRes.labelMessage7),
        LabelPair(StringRes.labelTitle8, StringRes.labelMessage8)
    )
}
