/*
 * Lets the user pick an app language from a fixed list and apply it through a confirm action in
 * the toolbar. onCreate seeds selectedLanguage from supportLanguage and fills the RecyclerView
 * with LanguageAdapter rows, which read selectedLanguage through a lambda at bind time. Tapping a
 * row stores the pending choice, rebinds every row and refreshes the confirm item. The confirm
 * item is enabled only while the pending choice differs from supportLanguage, and tapping it
 * passes the choice to changeLanguage.
 */
package jp.bralevio.android.core.setting

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseActivity
import app.support.SupportedLanguage as SupportLanguage
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.SpacingDecoration
import jp.bralevio.common.view.ViewUtils

class LanguageSettingsActivity : BaseActivity() {
  private var confirmMenuItem: MenuItem? = null
  /**
   * Holds the pending choice, which is not applied until confirm is tapped; the AUTO default is
   * replaced in onCreate.
   */
  private var selectedLanguage: SupportLanguage = SupportLanguage.AUTO

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(LayoutRes.languageSettings)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    setTitle(StringRes.languageSettingsTitle)

    selectedLanguage = supportLanguage

    findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(ViewIds.recyclerView).setHasFixedSize(true)
    findViewById<RecyclerView>(ViewIds.recyclerView)
        .addItemDecoration(SpacingDecoration(ColorRes.divider, 1f))
    // Both callbacks close over this activity, so each row checks itself against the current value
    // of selectedLanguage when it binds.
    findViewById<RecyclerView>(ViewIds.recyclerView).adapter =
        DelegateListAdapter { LanguageAdapter(::onLanguageClick, { it == selectedLanguage }) }
            .apply {
              // Rows appear in this order, with AUTO first.
              items = listOf(SupportLanguage.AUTO,
                  SupportLanguage.ENGLISH,
                  SupportLanguage.JAPANESE,
                  SupportLanguage.THAI,
                  SupportLanguage.INDONESIAN,
                  SupportLanguage.RUSSIAN,
                  SupportLanguage.SIMPLIFIED_CHINESE)
            }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    super.onCreateOptionsMenu(menu)
    menu.add(StringRes.confirm).apply {
      setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
      ViewUtils.setOnItemClick(this) { changeLanguage(selectedLanguage) }
    }.also {
      // confirmMenuItem stays null until the menu exists, so earlier updateConfirmButton calls do
      // nothing; calling it here sets the right initial state.
      confirmMenuItem = it
      updateConfirmButton()
    }
    return true
  }

  private fun onLanguageClick(language: SupportLanguage) {
    selectedLanguage = language
    // Rebinding every row clears the old check mark as well as setting the new one.
    findViewById<RecyclerView>(ViewIds.recyclerView).adapter?.notifyDataSetChanged()
    updateConfirmButton()
  }

  private fun updateConfirmButton() {
    // For example, if supportLanguage is ENGLISH and the user taps JAPANESE and then ENGLISH, the
    // item is enabled and then disabled again.
    confirmMenuItem?.isEnabled = selectedLanguage != supportLanguage
  }

  /**
   * A row view for the languageItem layout that accepts only SupportLanguage items.
   */
  private class LanguageAdapter(private val onItemClick: (SupportLanguage) -> Unit,
                                private val isItemSelected: (SupportLanguage) -> Boolean) :
      BaseItemView<SupportLanguage>(LayoutRes.languageItem) {

    override fun accepts(item: Any) = item is SupportLanguage

    override fun onAttach() {
      // The whole row container takes the click, not only the radio button.
      setOnItemClick(containerView, onItemClick)
    }

    override fun onBind(item: SupportLanguage) {
      val locale = item.locale
      val radioButton = containerView.findViewById<RadioButton>(ViewIds.radioButton)
      radioButton.isChecked = isItemSelected(item)
      // Each language is named in its own locale; an item with a null locale is labelled with the
      // autoLanguage string instead.
      radioButton.text = locale?.getDisplayLanguage(locale)
          ?: radioButton.resources.getString(StringRes.autoLanguage)
    }
  }
}
