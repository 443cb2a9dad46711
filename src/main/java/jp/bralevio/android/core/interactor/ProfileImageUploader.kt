/*
 * Uploads profile images and generated thumbnails through presigned URLs, and returns the storage
 * names of the originals. uploadProfileImages names each original from one shared timestamp. It
 * builds thumbnails on the io scheduler for upload types that define a size, then asks the API for
 * one presigned URL per file and uploads all files in parallel. The returned list holds only the
 * original names and is emitted after every upload completes. Any failure fails the whole Single.
 */
package jp.bralevio.android.core.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.FileUploadApi
import jp.bralevio.android.core.profile.ImageUpload
import jp.bralevio.android.core.store.FileStore
import app.support.Device
import app.date.Clock
import java.io.FileOutputStream
import java.util.Calendar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class ProfileImageUploader(
  private val device: Device,
  private val appApi: AppApi,
  private val fileUploadApi: FileUploadApi,
  private val fileStore: FileStore
) {
  fun uploadProfileImages(forms: List<ImageUpload>): Single<List<String>> {
    // One Calendar is shared, so every name in a batch gets the same date path and millis, and the
    // index keeps the names distinct.
    val now = Calendar.getInstance()
    now.timeInMillis = Clock.nowMillis()

    val uploadFileNames = forms.mapIndexed { index, form ->
      buildUploadFileName(form.uploadType.path, now, index, "")
    }

    return createThumbnails(forms, now)
      .flatMapCompletable { thumbnails ->
        val sourceUris = forms.map { it.filePath } + thumbnails.map { it.filePath }
        val uploadFiles = sourceUris.map { File(it).asRequestBody("image/jpeg".toMediaTypeOrNull()) }

        val thumbnailUploadFileNames = thumbnails.map { it.uploadFileName }
        val allUploadFileNames = uploadFileNames + thumbnailUploadFileNames

        uploadFiles(uploadFiles, allUploadFileNames)
      }
      .toSingleDefault(uploadFileNames)
  }

  private fun createThumbnails(
    forms: List<ImageUpload>,
    now: Calendar
  ): Single<List<Thumbnail>> =
    Single.fromCallable {
      forms
        .filter { it.uploadType.thumbnailSize != null }
        .mapIndexed { index, form ->
          val size = checkNotNull(form.uploadType.thumbnailSize)
          val src = BitmapFactory.decodeFile(form.filePath)
          val thumbnail =
            ThumbnailUtils.extractThumbnail(src, size.width, size.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
          val file = fileStore.createTempImageFile()
          FileOutputStream(file).use { out ->
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out)
          }
          val uploadFileName = buildUploadFileName(form.uploadType.path, now, index, "thumb_")
          Thumbnail(file.absolutePath, uploadFileName)
        }
    }.subscribeOn(Schedulers.io())

  private fun uploadFiles(
    files: List<RequestBody>,
    uploadFileNames: List<String>
  ): Completable {
    // Bodies and names must line up one to one, and an empty list skips the API call entirely.
    require(files.size == uploadFileNames.size)
    if (files.isEmpty()) {
      return Completable.complete()
    }

    val presignedUrls = appApi
      .getFileUploadPresignedUrls(uploadFileNames)
      .subscribeOn(Schedulers.io())
      .map { it.presignedUrls }

    return presignedUrls
      .flatMapCompletable {
        // The server must return exactly one URL per requested name, because zip pairs bodies and
        // URLs by position.
        require(files.size == it.size)
        // Completable.merge runs the uploads concurrently and fails as soon as any one of them
        // fails.
        Completable.merge(
          files
            .zip(it)
            .map { (file, presignedUrl) ->
              fileUploadApi
                .uploadFile(presignedUrl.url, file)
                .subscribeOn(Schedulers.io())
            }
        )
      }
  }

  // Produces "<base>/<year>/<month>/<day>/<prefix><deviceId>_<millis>_<index>.jpg"
  private fun buildUploadFileName(baseName: String, now: Calendar, index: Int, thumL: String): String =
    listOf(
      baseName,
      now.get(Calendar.YEAR),
      now.get(Calendar.MONTH) + 1,
      now.get(Calendar.DAY_OF_MONTH),
      "${thumL}${device.id}_${now.timeInMillis}_${index}.jpg"
    ).joinToString("/")

  /**
   * Pairs the path of a local temp JPEG with the name it is uploaded under.
   */
  private class Thumbnail(val filePath: String, val uploadFileName: String)
}
