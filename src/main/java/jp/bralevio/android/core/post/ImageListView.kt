package jp.bralevio.android.core.post

import jp.bralevio.android.core.base.BaseView

/**
 * Display side of the image list.
 */
interface ImageListView : BaseView {
    fun openUrl(url: String)
    fun setRemainingSlots(slots: Int)
    fun setAddEnabled(enabled: Boolean)
    fun setResult(images: List<ImageViewModel>)
    fun showImages(images: List<ImageViewModel>)

    /** The chooser shows its own title (media_chooser_title), so a screen may ignore this. */
    fun setPickerTitle(title: String) {}
}
