/*
 * Parcelable media entry holding only an image file path.
 */
package jp.bralevio.android.core.post

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImageViewModel(
    override val filePath: String
) : MediaViewModel(filePath)
