/*
 * Adds the dialog in a transaction committed with state loss allowed, inside runCatching, so
 * anything thrown by beginTransaction, add or the commit is swallowed; the caller gets no result
 * telling it the dialog was not shown.
 */
package app.support

import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Adds the dialog with a commit that is allowed after the state is saved. A failure is logged
 * (when the AdLogger level is at least 1) and the dialog is then not shown.
 */
fun DialogFragment.showAllowingStateLoss(manager: FragmentManager, tag: String?) {
    runCatching {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }.exceptionOrNull()?.let {
        if (AdLogger.level() >= 1) {
            Log.e(AdLogger.tag(this), AdLogger.message("showAllowingStateLoss error $it"))
        }
    }
}
