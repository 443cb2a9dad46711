/*
 * Shows a secondary settings screen as a bare RecyclerView filled with link rows for news, terms,
 * privacy policy, app review and sharing. onCreateView builds the list container around one
 * adapter held by the fragment. onViewCreated then sets the activity title and pushes the rows
 * from buildItems into that adapter. Every row except news logs an analytics event on tap before
 * calling screenNavigator.
 */
package jp.bralevio.android.core.settings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.setting.ActionSettingItem
import jp.bralevio.android.core.setting.holder.SettingItemHolder
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import org.koin.android.ext.android.inject

class SettingsFragment : BaseFragment() {

    private val appInfo: AppConfig by inject()
    private val preferences: CorePreferences by inject()

    /**
     * The adapter belongs to the fragment, not the view, so it survives a recreated view, and
     * onViewCreated refills it each time.
     */
    private val adapter = DelegateListAdapter(::SettingItemHolder)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return RecyclerView(requireContext()).apply {
            adapter = this@SettingsFragment.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                SpacingDecoration(
                    dividerColor = R.color.divider,
                    height = 1f
                )
            )
            // Tells the RecyclerView that adapter changes will not change its own size; here the
            // items are set only once per view creation.
            setHasFixedSize(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(R.string.settings)

        adapter.setItems(buildItems())
    }

    private fun buildItems(): List<ActionSettingItem> {
        // A null news URL becomes empty, which the check below uses to omit the news row: no
        // stored URL yields four rows, and a stored one yields five.
        val url = preferences.newsUrl ?: ""

        // Only the news row can be absent; the other four are always built, with titles resolved
        // from resources when the list is built.
        val listItem = listOfNotNull(
            ActionSettingItem(
                title = getString(R.string.core_setting_news),
                hasNavigation = true,
                onClick = { screenNavigator.openWebPage(url) }
            ).takeIf { url.isNotEmpty() },
            ActionSettingItem(
                title = getString(R.string.common_terms_of_use),
                hasNavigation = true,
                onClick = {
                    analytics.logEvent("setting_toc_click")
                    screenNavigator.goTermsOfUse()
                }
            ),
            ActionSettingItem(
                title = getString(R.string.common_privacy_policy),
                hasNavigation = true,
                onClick = {
                    analytics.logEvent("setting_privacy_policy_click")
                    screenNavigator.openPrivacyPolicy()
                }
            ),
            ActionSettingItem(
                getString(R.string.core_setting_review_app),
                hasNavigation = true,
                onClick = {
                    analytics.logEvent("setting_app_review_click")
                    screenNavigator.openAppReview()
                }
            ),
            ActionSettingItem(
                title = getString(R.string.core_setting_share_app, getString(R.string.core_app_name)),
                hasNavigation = true,
                onClick = {
                    analytics.logEvent("setting_share_click")
                    screenNavigator.shareText(appInfo.appSharingUrl)
                }
            )

        )

        return listItem
    }
}
