/*
 * Sealed Parcelable base for media entries, each carrying a file path.
 */
package jp.bralevio.android.core.post

import android.os.Parcelable

sealed class MediaViewModel(open val filePath: String) : Parcelable
