/*
 * Every entry point reaches one fragment found by its tag and added without a container. The many
 * method names all lead to launchWithArgs, startIdCardCheck or cropImage on that fragment.
 * Activity results reach the fragment only when the screen forwards them through onActivityResult
 * or handleResult. The FileStore passed in is not kept.
 */
package jp.bralevio.android.core.utils

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import app.card.IdCardType
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.store.FileStore

/**
 * A screen's handle on [MediaChooserFragment]: the fragment is added to the given manager on first
 * use (found again by its tag later) and starts the choosers. The picked images, re-encoded into
 * files of the [FileStore], come back to the screen (the fragment's host) through [Callback].
 */
class MediaChooser(private val fragmentManager: FragmentManager, @Suppress("UNUSED_PARAMETER") cacheStore: FileStore) {

    /** Receives the files picked, or an empty result when the pick or crop was given up. */
    interface Callback {
        fun onMediaSelected(filePaths: List<String>)
        /**
         * Optional: by default a pick or crop that was given up is ignored.
         */
        fun onEmptyResult() {}
    }

    /** The screens' form of [Callback]; each screen overrides the one name it uses. */
    interface MediaChooserListener : Callback {
        fun onImagesSelected(images: List<String>) {}
        /**
         * The names call each other in a chain: onMediaSelected calls onImagesChosen, which calls
         * onImagesPicked, which calls onImagesSelected. A screen that overrides any one of them
         * gets every result. onImagesSelected ends the chain and does nothing by default.
         */
        fun onImagesPicked(imageFilePaths: List<String>) = onImagesSelected(imageFilePaths)
        fun onImagesChosen(imageFilePaths: List<String>) = onImagesPicked(imageFilePaths)
        override fun onMediaSelected(filePaths: List<String>) = onImagesChosen(filePaths)
    }

    interface Listener : MediaChooserListener

    /**
     * Looked up on each use. commitNow adds a new fragment at once, so it can launch straight
     * away.
     */
    private val fragment: MediaChooserFragment
        get() = fragmentManager.findFragmentByTag(TAG) as? MediaChooserFragment
            ?: MediaChooserFragment().also {
                // With no container id, the fragment has no view and serves only to start the
                // choosers and receive their results.
                fragmentManager.beginTransaction().add(it, TAG).commitNow()
            }

    /** The gallery or the camera, up to [count] images. */
    fun setMaxCount(count: Int) =
        fragment.launchWithArgs(RequestCode.GET_IMAGES.code, count, 0, false, true)

    /**
     * The same gallery-or-camera pick as setMaxCount, limited to count images.
     */
    fun removeAt(count: Int) = setMaxCount(count)

    /** One image from the gallery or the camera. */
    fun open() = setMaxCount(1)

    /** One image, to be cropped at the given ratio. */
    fun startAlbumChooser(aspectRatioX: Int, aspectRatioY: Int) =
        fragment.launchWithArgs(RequestCode.GET_IMAGE.code, aspectRatioX, aspectRatioY, false, true)

    /**
     * The same launch as setMaxCount, but with the caller's maxCount and its video and camera
     * flags. minCount is not passed on.
     */
    fun chooseFromGallery(minCount: Int, maxCount: Int, allowVideo: Boolean, allowCamera: Boolean) =
        fragment.launchWithArgs(RequestCode.GET_IMAGES.code, maxCount, 0, allowVideo, allowCamera)

    /**
     * Starts the camera flow for an ID card of the given type under its own request code.
     */
    fun takePhoto(cardType: IdCardType) =
        fragment.startIdCardCheck(RequestCode.ID_CARD_CHECK_CAMERA.code, cardType)

    /** Opens the cropper on an image already picked, to replace it. */
    fun setImageUri(uri: Uri) = fragment.cropImage(uri)

    /**
     * Same as setImageUri: opens the cropper on the given uri.
     */
    fun showImage(uri: Uri) = setImageUri(uri)

    /**
     * Reaches the fragment only if it has already been added. With no fragment, nothing happens
     * and the call returns null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        fragmentManager.findFragmentByTag(TAG)?.onActivityResult(requestCode, resultCode, data)

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) = onActivityResult(requestCode, resultCode, data)

    private companion object {
        // One tag per fragment manager, so a screen has at most one chooser fragment.
        const val TAG = "MediaChooserFragment"
    }
}
