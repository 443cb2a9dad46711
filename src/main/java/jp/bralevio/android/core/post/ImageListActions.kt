/*
 * Operations a screen forwards for an ordered image list: reorder, pick, remove, view, open, load
 * and leave.
 */
package jp.bralevio.android.core.post

import androidx.fragment.app.Fragment

interface ImageListActions {
    fun moveImage(from: Int, to: Int)
    fun pickImages(fragment: Fragment)
    fun removeImage(image: ImageViewModel)
    fun showGallery(image: ImageViewModel)
    fun load()
    fun onBackPressed()
    fun openImage(image: ImageViewModel)
}
