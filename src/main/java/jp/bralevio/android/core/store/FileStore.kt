/*
 * Maps background music, chat room images and camera pictures to fixed paths under the app's cache
 * and files directories. Each directory accessor is evaluated again on every access and goes
 * through ensureDirectory, which removes a plain file blocking the path and creates the directory
 * if it is missing. Deletion runs in the background on the io scheduler, so deleteRoomFiles
 * returns before the files are gone. authority is the package name followed by ".fileprovider".
 */
package jp.bralevio.android.core.store

import android.content.Context
import android.util.Log
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import app.support.AdLogger
import app.support.ignoreResult
import java.io.File

class FileStore(private val context: Context) {
  val authority: String = "${context.packageName}.fileprovider"

  /**
   * Returns the same File in every case; the results of delete and mkdirs are not checked.
   */
  private fun File.ensureDirectory(): File {
    if (isFile) {
      if (AdLogger.logLevel >= 2) {
        Log.d(AdLogger.describe(this), AdLogger.withThreadName("file with same name exists, deleting: $absolutePath"))
      }
      delete()
    }
    if (!exists()) {
      if (AdLogger.logLevel >= 2) {
        Log.d(AdLogger.describe(this), AdLogger.withThreadName("directory doesn't exist, creating: $absolutePath"))
      }
      mkdirs()
    }
    return this
  }

  private val bgmCacheDirectory: File get() = File(context.cacheDir, "bgms").ensureDirectory()
  private fun roomDirectory(roomId: Long) =
      File(File(context.filesDir, "rooms"), roomId.toString()).ensureDirectory()
  private val pictureDirectory: File get() = File(context.filesDir, "pictures").ensureDirectory()

  fun deleteRoomFiles(roomId: Long) {
    // roomDirectory creates the directory if it is missing before it is handed over for deletion.
    deleteRecursively(roomDirectory(roomId))
  }

  fun deleteRecursively(file: File) {
    // fromCallable ignores the Boolean result, so the completion log runs whether
    // deleteRecursively returned true or false.
    Completable.fromCallable { file.deleteRecursively() }
        .subscribeOn(Schedulers.io())
        .subscribe {
          if (AdLogger.logLevel >= 2) {
            Log.d(AdLogger.describe(this), AdLogger.withThreadName("Deleted file recursively: ${file.absolutePath}"))
          }
        }
        .ignoreResult()
  }

  /**
   * For example, bgmId 42 maps to cache/bgms/42.mp3.
   */
  fun getBgmFile(bgmId: Long) = File(bgmCacheDirectory, "$bgmId.mp3")

  /**
   * The name is fixed, so each capture overwrites the previous one.
   */
  val cameraImageFile get() = File(pictureDirectory, "camera.jpg")

  /**
   * For example, room 7 and message 99 map to files/rooms/7/99.jpg.
   */
  fun getMessageImageFile(roomId: Long, messageId: Long) =
      File(roomDirectory(roomId), "$messageId.jpg")

  fun createTempImageFile(): File {
    // An empty suffix, unlike null, gives a name with no extension after the tmp_ prefix and
    // random part.
    return File.createTempFile("tmp_", "", context.cacheDir)
  }
}
