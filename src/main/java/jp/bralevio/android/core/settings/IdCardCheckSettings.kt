/*
 * Holds two drawable ids given by the host app and hands them back unchanged.
 */
package jp.bralevio.android.core.settings

import androidx.annotation.DrawableRes

/**
 * The sample card images that the ID-check guide shows, chosen by the host app.
 */
class IdCardCheckSettings(@DrawableRes private val firstImage: Int, @DrawableRes private val secondImage: Int) {
    fun firstImageRes() = firstImage
    fun secondImageRes() = secondImage
}
