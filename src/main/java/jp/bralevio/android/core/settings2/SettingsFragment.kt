/*
 * Shows two settings rows, language and dark theme, in a RecyclerView built in code.
 * buildSettingItems creates a fresh list on each call, and refreshItems hands it to the adapter.
 * That happens when the view is created and again after a theme is picked, so the displayed values
 * follow the stored preferences. Each row's value is a lambda that reads CorePreferences when
 * invoked. The theme row opens an alert listing every NightMode, and a choice is stored, applied
 * through the activity's delegate, then shown by rebuilding the rows. analytics, navigator and
 * sharedState are not declared in this class.
 */
package jp.bralevio.android.core.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.support.SupportedLanguage
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.common.settings.rows.TextRow
import jp.bralevio.android.core.setting.ActionSettingItem
import jp.bralevio.android.core.setting.holder.SettingItemHolder
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.NightMode
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.ViewUtils
import org.koin.android.ext.android.inject

class SettingsFragment : BaseFragment() {

    /**
     * Resolved from Koin on the first read of corePreferences.
     */
    private val preferencesLazy = inject<CorePreferences>()
    private val corePreferences get() = preferencesLazy.value

    private val adapter = DelegateListAdapter({ SettingItemHolder() })

    /**
     * Uses getString, so it may only be called while the fragment is attached.
     */
    private fun buildSettingItems(): List<ActionSettingItem> {
        // Row order is fixed: language first, dark theme second.
        return listOf(
            ActionSettingItem(
                title = getString(R.string.core_setting_language),
                value = { getCurrentSupportLanguageTitle() },
                onClick = {
                    analytics.trackEventName("setting_language_click")
                    navigator.gotoLanguageFragment()
                }
            ),
            ActionSettingItem(
                title = getString(R.string.common_dark_theme),
                value = {
                    getString(corePreferences.darkThemeMode.labelRes)
                },
                onClick = {
                    sharedState.showAlertWithResources(
                        titleRes = R.string.common_dark_theme,
                        items = NightMode.values().asList().map { item ->
                            TextRow(
                                textResId = item.labelRes,
                                onClick = {
                                    corePreferences.darkThemeMode = item

                                    ViewUtils.applyDarkMode(
                                        (requireActivity() as BaseActivity).delegate,
                                        item
                                    )

                                    refreshItems()
                                }
                            )
                        }
                    )
                }
            )
        )
    }

    // Falls back to the "system default" label when no explicit locale is chosen.
    private fun getCurrentSupportLanguageTitle(): String {
        // The stored appLanguage is mapped to a SupportedLanguage, whose locale may be null.
        val locale = SupportedLanguage.from(corePreferences.appLanguage).locale
        // The name is given in the locale's own language, so a Japanese locale yields "日本語" rather
        // than "Japanese".
        return locale?.getDisplayLanguage(locale) ?: getString(R.string.common_system_default)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = RecyclerView(requireContext())
        .also { view ->
            view.adapter = adapter
            view.layoutManager = LinearLayoutManager(view.context)
            view.addItemDecoration(SpacingDecoration(R.color.list_divider, 1f))
            // Rows never change the RecyclerView's own size, so item updates skip a full relayout
            // of the list.
            view.setHasFixedSize(true)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(R.string.setting_title)

        // First fill of the list. Later fills come only from a theme choice.
        refreshItems()
    }

    private fun refreshItems() {
        // Replaces the whole list instead of one row, which is how the dark theme label picks up
        // the newly stored mode.
        adapter.items = buildSettingItems()
    }
}
