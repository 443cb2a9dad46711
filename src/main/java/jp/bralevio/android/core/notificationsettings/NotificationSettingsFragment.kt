/*
 * Shows the notification settings screen as a single RecyclerView whose rows are fed by an
 * injected presenter. The fragment sets the activity title and asks the presenter to load once the
 * view exists. The presenter then pushes every row list back through showItems, which replaces the
 * adapter's items.
 */
package jp.bralevio.android.core.notificationsettings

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
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class NotificationSettingsFragment : BaseFragment(), NotificationSettingsView {
    /**
     * Koin passes this fragment as the presenter's NotificationSettingsView, so the presenter can
     * call back into showItems and addDisposable.
     */
    private val presenter: NotificationSettingsPresenter by inject { parametersOf(this) }

    /**
     * Stable ids let the list match rows across the repeated full-list replacements the presenter
     * sends.
     */
    private val adapter = DelegateListAdapter(::ListItem).apply { setHasStableIds(true) }

    override fun showItems(items: List<Any>) {
        adapter.items = items
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = RecyclerView(requireContext()).apply {
        adapter = this@NotificationSettingsFragment.adapter
        layoutManager = LinearLayoutManager(this.context)
        addItemDecoration(SpacingDecoration(ColorRes.divider, 1F))
        // Fixed size is set because the list fills the whole fragment view.
        setHasFixedSize(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(StringRes.notificationSettingsTitle)
        presenter.load()
    }
}
