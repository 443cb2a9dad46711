/*
 * Parcelable media entry pairing an image file path with a count.
 */
package jp.bralevio.android.core.post

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImageCounterViewModel(
    override val filePath: String,
    val count: Int
) : MediaViewModel(filePath)
