/*
 * Opens a debug menu of dialogs from key events that the owning activity forwards. onKeyDown arms
 * the panel for volume-down, onKeyUp opens the top list only if that same key was armed, and
 * onBackPressed disarms it. After that, rows open sub-lists, value dialogs or actions, recursing
 * through show and open.
 */
package jp.bralevio.common.view

import android.app.Activity
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog

/**
 * The debug panel: a press of the volume-down key (down, then up) opens a list of [items]. A
 * group item opens its own list, a value item shows its text, any other item runs its action.
 * A long press is a volume change and opens nothing.
 */
class DevPanel(private val activity: Activity, private val items: List<PanelItem>) {

    private var pressedKey: Int? = null

    fun onKeyDown(keyCode: Int) {
        // Only volume-down arms the panel; any other key leaves pressedKey as it was.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) pressedKey = keyCode
    }

    fun onBackPressed(keyCode: Int) {
        if (keyCode == pressedKey) pressedKey = null
    }

    fun onKeyUp(keyCode: Int) {
        // Clearing pressedKey before showing means a key up with no armed down, or a second up,
        // opens nothing.
        if (keyCode == pressedKey) {
            pressedKey = null
            show("Debug", items)
        }
    }

    private fun show(title: String, list: List<PanelItem>) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(list.map { it.nameFactory() }.toTypedArray()) { _, which -> open(list[which]) }
            .show()
    }

    private fun open(item: PanelItem) {
        // Children take precedence over value, and value over action, so a group that is also
        // given a value still opens its list.
        when {
            item.children.isNotEmpty() -> show(item.nameFactory(), item.children)
            item.value != null -> AlertDialog.Builder(activity)
                .setTitle(item.nameFactory())
                .setMessage(item.value)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            else -> item.action()
        }
    }

    /** One row of the panel; its name is computed each time the list opens. */
    class PanelItem(
        val nameFactory: () -> String,
        val action: () -> Unit = {},
        val children: List<PanelItem> = emptyList(),
        val value: String? = null,
    ) {
        constructor(name: String, action: () -> Unit) : this({ name }, action)

        companion object FACTORY {
            fun createGroupItem(name: String, vararg items: PanelItem) =
                PanelItem({ name }, children = items.toList())

            fun createValueItem(name: String, value: String) = PanelItem({ name }, value = value)
        }
    }
}
