/*
 * Finds shown views by their exact text with a depth-first search, then taps the nearest clickable
 * ancestor or list row. The dialog helpers search the window of the latest dialog, provided it is
 * still showing.
 */
package jp.bralevio.android.core.setting

import android.app.Activity
import android.app.Dialog
import android.widget.AbsListView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import org.robolectric.shadows.ShadowDialog

/** Taps on what the settings screens show, found by the text the user reads. */
object SettingsTesting {

    /**
     * Depth-first in child order, returning the first exact match; a view that is not shown hides
     * its whole subtree, and an empty group returns null.
     */
    fun find(view: View, text: String): TextView? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the list row (or else the view) that shows [text]. */
    fun tap(root: View, text: String) {
        var view: View = find(root, text) ?: error("\"$text\" is not shown: ${AppTesting.texts(root)}")
        // Climbs parents until a view is clickable or its parent is a RecyclerView or AbsListView,
        // so a text inside a row taps the row itself.
        while (view.parent is View && view.parent !is RecyclerView && view.parent !is AbsListView && !view.isClickable) view = view.parent as View
        (view.parent as? AbsListView)?.let { it.performItemClick(view, it.getPositionForView(view), 0) } ?: view.performClick()
        // Every tap ends with AppTesting.settle(300) before the caller continues.
        AppTesting.settle(300)
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** The dialog shown last (still showing). */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: error("no dialog is shown")

    /** Taps [text] (an entry or a button) in the dialog shown last. */
    fun tapDialog(text: String) = tap(dialog().window!!.decorView, text)
}
