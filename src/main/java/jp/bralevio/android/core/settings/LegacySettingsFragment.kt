/*
 * A settings screen drawn as a plain RecyclerView. The presenter is injected with this fragment as
 * its view and is asked on every resume to show the settings. It answers through showItems, which
 * passes the rows to an adapter with one holder factory per row kind. Contact us opens the support
 * screen through the navigator.
 */
package jp.bralevio.android.core.settings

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
import jp.bralevio.android.core.setting.holder.InflatedSettingHolder
import jp.bralevio.android.core.setting.holder.SettingItemHolder
import jp.bralevio.android.core.setting.holder.SwitchSettingHolder
import jp.bralevio.android.core.setting.holder.TitleSettingHolder
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/** The settings list that ScreenNavigator.openSettings shows when the settings fragment is enabled. */
class LegacySettingsFragment : BaseFragment(), SettingsView {

    private val presenter: SettingsContract by inject { parametersOf(this) }
    /**
     * One factory per row kind the list can show: titles, switches, items, inflated rows and list
     * items.
     */
    private val adapter = DelegateListAdapter(
            { TitleSettingHolder() },
            { SwitchSettingHolder() },
            { SettingItemHolder() },
            { InflatedSettingHolder() },
            { ListItem() }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            adapter = this@LegacySettingsFragment.adapter
            layoutManager = LinearLayoutManager(context)
            // A one-unit divider in the divider colour between rows.
            addItemDecoration(SpacingDecoration(ColorRes.divider, 1f))
            // Row changes do not resize the RecyclerView itself, so it can skip a relayout on each
            // update.
            setHasFixedSize(true)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(StringRes.settingsTitle)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a sub-screen reloads the rows.
        presenter.showSettings()
    }

    override fun showItems(items: List<Any>) {
        // Replaces every row with the new list.
        adapter.setItems(items)
    }

    override fun openContactUs() {
        screenNavigator.openSupport()
    }
}
