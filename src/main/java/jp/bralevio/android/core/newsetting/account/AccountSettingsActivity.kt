/*
 * Shows the account settings as one RecyclerView list whose rows the presenter supplies through
 * the AccountView callbacks. Koin builds the presenter with this activity and the ID-card check
 * presenter as parameters. The activity passes view requests such as opening the ID-card check on
 * to that check presenter. Each resume calls the presenter's onFirstViewAttach, and the logout and
 * withdraw handlers both call refresh. The SNS connect callbacks of AccountView are inherited from
 * the base login activity.
 */
package jp.bralevio.android.core.newsetting.account

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseSnsLoginActivity
import jp.bralevio.android.core.idcardcheck.IdCardCheckPresenter
import jp.bralevio.android.core.setting.holder.SettingItemHolder
import jp.bralevio.android.core.setting.holder.TitleSettingHolder
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class AccountSettingsActivity : BaseSnsLoginActivity(), AccountView {

    /**
     * Resolved lazily on first use in onResume. Reading idCardCheck inside the parameter lambda
     * resolves that one first, so the declaration order of these two fields does not matter.
     */
    private val presenter: AccountPresenter by inject { parametersOf(this@AccountSettingsActivity, idCardCheck) }

    private val idCardCheck: IdCardCheckPresenter by inject { parametersOf(this@AccountSettingsActivity) }

    private val adapter = DelegateListAdapter(::TitleSettingHolder, ::SettingItemHolder)

    override fun showItems(items: List<Any>) {
        adapter.replaceAll(items)
    }

    /**
     * This overload takes no text and calls the base class variant with the processing message.
     */
    override fun showProgress() = showProgress(getString(StringRes.processing))

    override fun showError() = sharedState.showRetryDialog()

    override fun close() {
        finish()
    }

    fun onLogoutClicked() {
        presenter.refresh()
    }

    fun onWithdrawClicked() {
        presenter.refresh()
    }

    override fun openIdCardCheck() {
        idCardCheck.checkStatus(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(RecyclerView(this).apply {
            adapter = this@AccountSettingsActivity.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacingDecoration(ColorRes.SETTING_DIVIDER, 1f))
            // Fixed size holds because the list fills the whole content view instead of sizing to
            // its items.
            setHasFixedSize(true)
        })

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(StringRes.SETTING_ACCOUNT)
    }

    override fun onResume() {
        super.onResume()
        presenter.onFirstViewAttach()
    }
}
