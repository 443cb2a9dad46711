/*
 * Shows chat rooms as a plain RecyclerView list and hands lifecycle events to an injected
 * presenter, which pushes items back through showRooms. The presenter starts once the view exists
 * and is released only when the host activity is finishing. The presenter can ask the fragment to
 * begin an ID card check, which the fragment delegates to the injected checker.
 */
package jp.bralevio.android.core.chat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.common.items.ListItem
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.setting.holder.SettingItemHolder
import jp.bralevio.common.view.TextItemDelegate as DefaultItemView
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ChatFragment : BaseFragment(), ChatView {

    /**
     * Resolved lazily with this fragment as its parameter. The presenter's injection reads it, so
     * the first access to the presenter resolves the checker too.
     */
    private val idCardChecker by inject<IdCardCheckPresenter> {
        parametersOf(this)
    }

    private val presenter by inject<ChatPresenter> {
        parametersOf(this, idCardChecker)
    }

    /**
     * Stable ids let the RecyclerView keep row identity across setItems updates. Rows are drawn by
     * the three delegates given here.
     */
    private val adapter = DelegateListAdapter(::ListItem, ::DefaultItemView, ::SettingItemHolder).apply {
        setHasStableIds(true)
    }

    override fun showRooms(items: List<Any>) {
        adapter.setItems(items)
    }

    override fun startIdCardCheck() {
        idCardChecker.checkStatus(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = RecyclerView(requireContext())
        view.adapter = adapter
        view.layoutManager = LinearLayoutManager(view.context)
        view.addItemDecoration(SpacingDecoration(ColorRes.divider, 1f))
        // Lets the RecyclerView skip re-measuring itself when only item content changes.
        view.setHasFixedSize(true)
        return view
    }

    override fun onPause() {
        super.onPause()
        // A pause without finishing, such as a configuration change, keeps the presenter alive; it
        // is released only when the activity is going away.
        requireActivity().takeIf { it.isFinishing }?.run { presenter.release() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(StringRes.chatTitle)
        // Starts after the adapter is attached, so the first showRooms call has a list to fill.
        presenter.start()
    }
}
