/*
 * Holds an ordered image list for a view and pushes changes back to it. load and removeImage
 * redraw the list and toggle the add control, while moveImage only reorders the held list.
 * pickImages asks for camera and storage permission; once it is granted, it tells the view how
 * many more images fit. The list goes back through setResult on back press.
 */
package jp.bralevio.android.core.post

import android.Manifest
import androidx.fragment.app.Fragment
import com.tbruyelle.rxpermissions2.RxPermissions
import jp.bralevio.android.core.R

class ImageListPresenter(
        private val view: ImageListView,
        viewModels: List<ImageViewModel>
) : ImageListActions {

    companion object {
        const val MAX_IMAGES = 9
    }

    private var images: List<ImageViewModel> = viewModels

    /**
     * False once the list holds MAX_IMAGES entries, for example 9 of 9, which turns the add
     * control off.
     */
    private val canAddMore get() = images.size < MAX_IMAGES

    private fun refreshView() {
        view.showImages(images)
        view.setAddEnabled(canAddMore)
    }

    override fun load() {
        refreshView()
    }

    override fun moveImage(from: Int, to: Int) {
        // Removes the entry at from, then inserts it at to in the shortened list, so for [a, b,
        // c], moveImage(0, 2) gives [b, c, a].
        images = images.toMutableList().apply { add(to, removeAt(from)) }
    }

    override fun pickImages(fragment: Fragment) {
        // Taken before the permission prompt, so with 6 images the view is told 3 slots remain.
        val maxMore = MAX_IMAGES - images.size
        view.run {
            RxPermissions(fragment).request(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        when {
                            granted -> when {
                                maxMore > 0 -> {
                                    setPickerTitle(getString(R.string.app_name))
                                    setRemainingSlots(maxMore)
                                }
                                else -> dialogs().showMessage(getString(R.string.request_photo_skipped,
                                        MAX_IMAGES))
                            }
                            else -> dialogs().showMessageResource(R.string.error_request_permission_camera)
                        }
                    }
                    .let { addDisposable(it) }
        }
    }

    override fun openImage(image: ImageViewModel) {
        val index = images.indexOf(image)
        view.openUrl(image.filePath)
    }

    override fun removeImage(image: ImageViewModel) {
        images -= image
        view.showImages(images)
        view.setAddEnabled(canAddMore)
        if (images.size <= 4) view.setResult(images)
    }

    override fun onBackPressed() {
        view.setResult(images)
    }

    override fun showGallery(image: ImageViewModel) {
        view.navigator.openImageViewer(images.map { it.filePath }, images.indexOf(image))
    }
}
