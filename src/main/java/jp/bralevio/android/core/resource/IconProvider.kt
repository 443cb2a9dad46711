/*
 * Holds three drawable ids given by the host app and hands each one back unchanged, one getter per
 * ID-check state.
 */
package jp.bralevio.android.core.resource

import androidx.annotation.DrawableRes

/**
 * The icons of the ID-check status screen (checking, passed, failed), chosen by the host app.
 */
class IconProvider(
    @DrawableRes private val checking: Int,
    @DrawableRes private val success: Int,
    @DrawableRes private val failed: Int
) {
    fun checkingIcon() = checking
    fun successIcon() = success
    fun failedIcon() = failed
}
