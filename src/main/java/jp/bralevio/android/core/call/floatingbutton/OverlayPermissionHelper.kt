/*
 * Checks the permission to draw over other apps and sends the user to its system settings page at
 * most once per helper instance.
 */
package jp.bralevio.android.core.call.floatingbutton

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.LifecycleOwner

/**
 * Drawing over other apps, which the floating call button needs: asks once per screen for the
 * permission that is missing, and tells whether it is granted.
 */
class OverlayPermissionHelper(private val activity: Activity, private val owner: LifecycleOwner) {

    private var asked = false

    fun canDrawOverlay(): Boolean = Settings.canDrawOverlays(activity)

    fun requestOverlayPermission() {
        // If the user was already asked or the permission is already granted, no settings screen
        // opens.
        if (asked || canDrawOverlay()) return
        asked = true
        // The package URI opens this app's own entry in the settings list.
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        )
    }

    /** The voice call screen binds it when it opens: it asks then. */
    fun bind() = requestOverlayPermission()
}
