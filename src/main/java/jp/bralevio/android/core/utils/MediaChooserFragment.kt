/*
 * Lets a fragment or activity get images from the gallery, the camera, a Matisse multi-picker or
 * an ID-card camera screen, and hands back local JPEG file paths through MediaChooser.Callback.
 * Launch methods store crop settings in the fragment arguments and start another activity, and
 * every result returns through onActivityResult. Single gallery or camera images are cropped with
 * UCrop first. Cropped, multi-picked and ID-card images are then scanned for QR codes and are
 * re-encoded into temp files and delivered only if none holds one. The camera output uri is kept
 * in pendingImageUri and the saved state between launch and result, and is deleted after a
 * successful crop or a cancelled pick.
 */
package jp.bralevio.android.core.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import app.card.IdCardType
import app.support.Device
import app.support.AdLogger as Loggable
import app.date.ElapsedTimer
import app.support.ignoreResult
import app.image.ImageResizer
import app.image.QrReader
import app.support.putArgs
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.common.view.getFragmentColor
import jp.bralevio.idcardcheck.camera.IdCardCheckCameraActivity
import org.koin.android.ext.android.inject

class MediaChooserFragment : BaseFragment() {

    private val fileStore: FileStore by inject()
    private val cameraChecker: Device by inject()
    private val throttler = ElapsedTimer()
    /**
     * Content uri string of the file the camera app is asked to write to. It is read when a
     * GET_IMAGE result carries no data uri.
     */
    private var pendingImageUri: String? = null

    // The receiver of the results is either the parent fragment or the hosting activity
    private val callback: MediaChooser.Callback
        get() = (parentFragment as? MediaChooser.Callback ?: activity as? MediaChooser.Callback)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pendingImageUri = savedInstanceState?.getString(BUNDLE_IMAGE_URI)
        // Retaining the instance keeps pendingImageUri across configuration changes, and the
        // bundle restore above covers a recreated fragment.
        retainInstance = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pendingImageUri?.let { outState.putString(BUNDLE_IMAGE_URI, it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == RequestCode.GET_IMAGE.code -> {
                // The crop takes the ratio that launchWithArgs stored (1:1 for a profile icon).
                val ratio = arguments?.getParcelable<Args>("args")
                if (resultCode == Activity.RESULT_OK) {
                    @Suppress("CascadeIf")
                    if (data?.data != null) {
                        getCache().logEvent("media_image_gallery_selected")
                        data.data?.let { cropImage(uri = it, sizeX = ratio?.sizeX ?: 0, sizeY = ratio?.sizeY ?: 0) }
                    } else {
                        val uri = pendingImageUri!!.toUri()
                        getCache().logEvent("media_image_camera_taken")
                        cropImage(uri = uri, sizeX = ratio?.sizeX ?: 0, sizeY = ratio?.sizeY ?: 0)
                    }
                } else {
                    // A cancelled pick removes the reserved camera file, if there is one.
                    deletePendingImage()
                }
            }
            requestCode == RequestCode.GET_IMAGES.code -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Multi-picked uris skip cropping and go straight to the QR check.
                    processSelection(obtainSelectedUris(data))
                } else {
                    setEmptyResult()
                }
            }
            requestCode == RequestCode.ID_CARD_CHECK_CAMERA.code -> {
                // A cancelled or empty ID-card result reports nothing to the callback, not even
                // onEmptyResult.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uri = IdCardCheckCameraActivity.extractResultUri(data) ?: return
                    processSelection(listOf(uri))
                }
            }
            requestCode == UCrop.REQUEST_CROP -> {
                val uri = data?.let { UCrop.getOutput(it) }
                if (uri != null) {
                    processSelection(listOf(uri))
                    // launchWithArgs sets the reserved camera file whenever the camera was
                    // offered, even if the user then picked from the gallery. It is dropped here
                    // because the crop output lives in its own temp file.
                    deletePendingImage()
                } else {
                    setEmptyResult()
                }
            }
        }
    }

    /**
     * An empty list, or scanQr false, is delivered at once. An empty list therefore reaches
     * onMediaSelected as an empty path list rather than reaching onEmptyResult.
     */
    private fun processSelection(uris: List<Uri>, scanQr: Boolean = true) {
        if (uris.isNotEmpty() && scanQr) {
            scanQrCodes(uris)
        } else {
            deliverResults(uris)
        }
    }

    private fun setEmptyResult() {
        callback.onEmptyResult()
    }

    /**
     * A uri whose copy returns null is dropped, so three uris with one unreadable give two paths.
     * With copyToFile false, the uri strings are passed on unchanged.
     */
    private fun deliverResults(uris: List<Uri>, copyToFile: Boolean = true) {
        val filePaths = mutableListOf<String>()
        for (uri in uris) {
            (if (copyToFile) copyUriToFile(fileStore, uri) else uri.toString())
                ?.let { filePaths.add(it) }
        }
        callback.onMediaSelected(filePaths)
    }

    private fun deletePendingImage() {
        // The stored value is a FileProvider content uri, so it is deleted through the content
        // resolver. Clearing the field makes a second call do nothing.
        pendingImageUri?.let { value ->
            requireContext().contentResolver.delete(value.toUri(), null, null)
            pendingImageUri = null
        }
    }

    fun launchWithArgs(
        mode: Int,
        maxSelection: Int,
        aspectRatio: Int,
        freeStyleCrop: Boolean,
        showCamera: Boolean
    ) {
        throttler.runUnlessThrottled {
            // The arguments are replaced on each launch, so the crop step in onActivityResult
            // reads the settings of the latest request.
            arguments = Bundle().apply { putArgs(Args(mode, maxSelection, aspectRatio, freeStyleCrop)) }

            val cameraUri = startChooser(showCamera)

            // Without a camera intent, any earlier value stays.
            if (cameraUri != null) {
                pendingImageUri = cameraUri.toString()
            }
        }
    }

    /**
     * The camera intent is added to the gallery chooser as an extra initial choice, so both
     * outcomes return under GET_IMAGE. The returned uri is the camera's EXTRA_OUTPUT, or null when
     * no camera is offered.
     */
    private fun startChooser(showCamera: Boolean): Uri? {
        val title = getString(R.string.media_chooser_title)
        val chooserIntent = Intent.createChooser(createGalleryIntent(), title)

        val cameraIntent = if (showCamera) determineCameraIntent() else null
        var cameraFileUri: Uri? = null

        if (cameraIntent != null) {
            cameraFileUri = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
        }

        startActivityForResult(chooserIntent, RequestCode.GET_IMAGE.code)

        return cameraFileUri
    }

    private fun determineCameraIntent(): Intent? {
        // Returns null after a toast, which leaves only the gallery in the chooser.
        if (!cameraChecker.hasCamera()) {
            Toast.makeText(context, "Camera not available", Toast.LENGTH_SHORT).show()
            return null
        }

        val authority = fileStore.authority
        val imageFile = fileStore.cameraImageFile

        // The camera writes to fileStore.cameraImageFile through a FileProvider content uri rather
        // than a file path.
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireContext(), authority, imageFile))
    }

    // Re-encodes the image behind the uri as JPEG into a temporary file and returns its path
    private fun copyUriToFile(fileStore: FileStore, uri: Uri): String? {
        return try {
            val tempImageFile = fileStore.createTempImageFile()

            when (uri.scheme) {
                // Plain paths and file uris are decoded directly from the path, then re-encoded as
                // JPEG at quality 80.
                null,
                "file" -> {
                    tempImageFile.outputStream().use { output ->
                        ImageResizer.decodeRotatedBitmap(uri.path!!)
                            .compress(
                                Bitmap.CompressFormat.JPEG,
                                80,
                                output
                            )
                    }
                }
                "content" -> {

                    // A content uri has no usable path, so its stream is copied into
                    // cacheDir/content_photo in 4096-byte chunks and decoded from there. The fixed
                    // name means each call overwrites the previous copy.
                    val fileDescriptor =
                        requireContext().contentResolver.openFileDescriptor(uri, "r")?.fileDescriptor

                    fileDescriptor?.let {
                        // The content is copied to a cache file first so it can be decoded by path
                        val contentFile = File(requireContext().cacheDir, "content_photo")

                        FileInputStream(it).use { input ->
                            contentFile.outputStream().use { output ->
                                input.copyTo(output, 4096)
                            }
                        }

                        tempImageFile.outputStream().use { output ->
                            ImageResizer.decodeRotatedBitmap(contentFile.absolutePath)
                                .compress(Bitmap.CompressFormat.JPEG, 80, output)
                        }
                    }
                }
            }

            tempImageFile.path

        } catch (unexpectedError: Exception) {
            // Any exception, from creating the temp file to decoding, is logged and becomes null.
            Loggable.e(this, unexpectedError.toString())
            null
        }
    }

    /**
     * Each uri is decoded on the io scheduler, and a decode error becomes an empty string, which
     * counts as no QR code. For three images where the second holds a QR code, any emits true, and
     * OK on the non-cancelable alert reports onEmptyResult and discards all three.
     */
    private fun scanQrCodes(uris: List<Uri>) {
        val result = Observable.fromIterable(uris)
            .flatMap { uri ->
                QrReader.decodeQrFromUri(
                    requireContext().contentResolver,
                    uri
                ).onErrorReturnItem("").toObservable()
            }
            .any { it.isNotEmpty() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { foundQr ->
                if (foundQr) {
                    dialogHelper.showAlertWithResources(
                        cancelable = false,
                        titleRes = R.string.qr_code_found_title,
                        messageRes = R.string.qr_code_found_message,
                        positiveRes = android.R.string.ok,
                        onPositiveButtonClick = ::setEmptyResult
                    )
                } else {
                    // Copying and delivery run on the main thread because of observeOn.
                    deliverResults(uris)
                }
            }

        result.ignoreResult()
    }

    /**
     * UCrop writes to a fresh temp file, and its result comes back to this fragment under
     * UCrop.REQUEST_CROP.
     */
    fun cropImage(uri: Uri, sizeX: Int = 0, sizeY: Int = 0) {
        UCrop.of(
            uri,
            fileStore.createTempImageFile().toUri()
        )
            .withOptions(
                UCrop.Options().apply {
                    setStatusBarColor(getFragmentColor(R.color.statusBarColor))
                    setToolbarWidgetColor(getFragmentColor(R.color.toolbarWidgetColor))
                    setToolbarColor(getFragmentColor(R.color.toolbarColor))
                    setActiveControlsWidgetColor(getFragmentColor(R.color.activeControlsWidgetColor))
                    setToolbarTitle(getString(R.string.crop_image_title))
                }
            )
            .withAspectRatio(sizeX.toFloat(), sizeY.toFloat())
            .start(requireContext(), this)
    }

    /**
     * Zeroed Args replace any crop settings from an earlier launch. The ID-card screen then writes
     * to fileStore.cameraImageFile.
     */
    fun startIdCardCheck(mode: Int, cardType: IdCardType) {
        arguments = Bundle().apply { putArgs(Args(mode, 0, 0, false)) }
        startActivityForResult(
            Intent(context, IdCardCheckCameraActivity::class.java).putArgs(
                IdCardCheckCameraActivity.Args(imageFilePath = fileStore.cameraImageFile.absolutePath, cardType = cardType)
            ),
            RequestCode.ID_CARD_CHECK_CAMERA.code
        )
    }

    /**
     * writeToParcel and createFromParcel must keep the same field order: mode, sizeX, sizeY, flag.
     * The Boolean is stored as 1 or 0.
     */
    private class Args(
            private val mode: Int,
            val sizeX: Int,
            val sizeY: Int,
            private val flag: Boolean
    ) : android.os.Parcelable {

        override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
            parcel.writeInt(mode)
            parcel.writeInt(sizeX)
            parcel.writeInt(sizeY)
            parcel.writeInt(if (flag) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * The companion is named CREATOR because Android looks up that static field to rebuild a
         * Parcelable.
         */
        companion object CREATOR : android.os.Parcelable.Creator<MediaChooserFragment.Args> {
            override fun createFromParcel(parcel: android.os.Parcel): MediaChooserFragment.Args {
                return MediaChooserFragment.Args(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<MediaChooserFragment.Args?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        private const val BUNDLE_IMAGE_URI = "BUNDLE_IMAGE_URI"

        /**
         * CATEGORY_OPENABLE limits the choices to image content that can be opened as a stream.
         */
        private fun createGalleryIntent(): Intent {
            return Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
        }

        /**
         * Reads the uris that Matisse put into its result intent.
         */
        fun obtainSelectedUris(data: Intent): List<Uri> = Matisse.obtainResult(data)
    }
}
