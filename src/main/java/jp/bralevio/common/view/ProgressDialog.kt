/*
 * Wraps the platform progress dialog so that cancelability is fixed once, at construction.
 */
package jp.bralevio.common.view

import android.content.Context

/**
 * The platform's spinning progress dialog; [cancelable] lets back or an outside tap close it.
 */
class ProgressDialog(context: Context, cancelable: Boolean) : android.app.ProgressDialog(context) {
    init {
        setCancelable(cancelable)
    }
}
