/*
 * Shows the settings screen as a single RecyclerView built in code, and implements SettingView.
 * Rows come from the injected SettingProvider and are reloaded on each onResume, so values changed
 * elsewhere appear on return. The provider and this activity share one IdCardCheckPresenter, which
 * openIdCardCheck uses.
 */
package jp.bralevio.android.core.setting

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.android.core.setting.holder.InflatedSettingHolder
import jp.bralevio.android.core.setting.holder.SettingItemHolder
import jp.bralevio.android.core.setting.holder.SwitchSettingHolder
import jp.bralevio.android.core.setting.holder.TitleSettingHolder
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.ViewUtils
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SettingsActivity : BaseActivity(), SettingView {

    /**
     * Lazy, with this activity as its parameter, and resolved at the latest when settings is first
     * used.
     */
    private val idCardCheck: IdCardCheckPresenter by inject { parametersOf(this) }
    /**
     * Both delegates are lazy, so this parameter lambda runs on first use of settings; the
     * provider then gets the same idCardCheck instance that openIdCardCheck uses.
     */
    private val settings: SettingProvider by inject { parametersOf(this, idCardCheck) }
    /**
     * Four holder factories; the adapter is created once, and refreshItems only swaps its items.
     */
    private val adapter = DelegateListAdapter(
            { TitleSettingHolder() },
            { SwitchSettingHolder() },
            { SettingItemHolder() },
            { InflatedSettingHolder() }
    )

    override fun showReportTopics() {
        // values() keeps declaration order, so which maps back by index: tapping the second entry
        // gives which 1 and topics[1].
        val topics = ReportTopic.values()
        val dialog = AlertDialog.Builder(this).apply {
            setTitle(StringRes.reportTopicsTitle)
            setItems(topics.map { getString(it.stringId) }.toTypedArray()) { _, which ->
                ReportInquiryActivity.start(this@SettingsActivity, topics[which])
            }
        }
        dialog.show()
    }

    override fun close() {
        finish()
    }

    override fun refreshItems() {
        // Fetches a new list from the provider each time, both on resume and whenever refresh is
        // called.
        adapter.setItems(settings.getItems())
    }

    override fun applyDelegateTheme() {
        ViewUtils.applyDarkMode(this.delegate, preferences.darkThemeMode)
    }

    override fun openIdCardCheck() {
        idCardCheck.checkStatus(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recyclerView = RecyclerView(this).apply {
            adapter = this@SettingsActivity.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacingDecoration(ColorRes.divider, 1f))
            setHasFixedSize(true)
        }
        setContentView(recyclerView)
        // Safe call, because the action bar may be absent.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(StringRes.settingsTitle)
    }

    override fun onResume() {
        super.onResume()
        // The first call here also triggers the lazy settings injection, after onCreate has
        // finished.
        refreshItems()
    }
}
