/*
 * Binds setting items to rows through a DelegateListAdapter with three holder factories, without
 * any RecyclerView: row() creates a holder for a position's view type, binds it and returns its
 * view. The tests check that a header and an action row show their texts and chevron, that a click
 * runs the action, and that a switch row shows the stored value and reports the flipped one.
 */
package jp.bralevio.android.core.setting

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import jp.bralevio.android.core.R
import jp.bralevio.android.core.setting.holder.SettingItemHolder
import jp.bralevio.android.core.setting.holder.SwitchSettingHolder
import jp.bralevio.android.core.setting.holder.TitleSettingHolder
import jp.bralevio.common.view.DelegateListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The settings list's rows as SettingsActivity builds its adapter: each row shows its item and runs its action. */
@RunWith(RobolectricTestRunner::class)
class SettingRowsTest {

    /**
     * Every test calls setItems before row(), so the holders see only that test's items.
     */
    private val adapter = DelegateListAdapter({ TitleSettingHolder() }, { SwitchSettingHolder() }, { SettingItemHolder() })
    /**
     * The themed parent lets the row layouts resolve the app theme's attributes when they are
     * inflated.
     */
    private val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    /**
     * Each call makes a fresh holder, so views from separate calls share nothing.
     */
    private fun row(position: Int): View {
        val holder: RecyclerView.ViewHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun anActionRowShowsItsValueAndRunsItsActionWhenTapped() {
        var opened = 0
        adapter.setItems(listOf(
            HeaderSettingItem("Account"),
            ActionSettingItem("Profile", showArrow = true, subtitle = { "Set" }) { opened++ }
        ))

        val header = row(0)
        assertEquals("Account", header.findViewById<TextView>(R.id.textTitle).text.toString())
        val action = row(1)
        assertEquals("Profile", action.findViewById<TextView>(R.id.textSettingTitle).text.toString())
        assertEquals("Set", action.findViewById<TextView>(R.id.textSettingValue).text.toString())
        assertEquals(View.VISIBLE, action.findViewById<View>(R.id.imageChevronRightIcon).visibility)
        assertEquals(View.GONE, action.findViewById<View>(R.id.switchSetting).visibility)

        // The click goes to the whole row view, not to the chevron.
        action.performClick()
        assertEquals(1, opened)
    }

    @Test
    fun aSwitchRowShowsTheStoredValueAndReportsTheNewOne() {
        var stored = true
        val changes = mutableListOf<Boolean>()
        // The item reads the value through { stored }, and the callback records every change and
        // stores it.
        adapter.setItems(listOf(SwitchSettingItem("Notifications", { stored }) { changes += it; stored = it }))

        val view = row(0)
        val switch = view.findViewById<SwitchMaterial>(R.id.switchSetting)
        assertTrue(switch.isChecked)
        // Clicking the row (not the switch) flips true to false; the callback gets false once, and
        // the switch then shows unchecked.
        view.performClick()
        assertEquals(listOf(false), changes)
        assertFalse(switch.isChecked)
    }
}
