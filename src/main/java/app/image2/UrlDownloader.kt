/*
 * Downloads a URL over HttpURLConnection on the IO scheduler, either into a caller's stream or
 * into memory to measure throughput. measureSpeed records a start time, runs the download, and on
 * completion computes kilobytes per second from the buffered bytes. Errors are logged and still
 * passed downstream.
 */
package app.image2

import app.date.Clock
import app.support.logD
import app.support.logE
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import kotlin.math.roundToLong

@Suppress("unused")
object UrlDownloader {
  val instance: UrlDownloader get() = this

  fun downloadUrl(url: String, outputStream: OutputStream): Completable {
    return Completable
        .fromAction(DownloadAction(url, outputStream))
        .subscribeOn(Schedulers.io())
  }

  // Downloads the URL into memory and emits the speed in kilobytes per second.
  fun measureSpeed(url: String): Single<Long> {
    // The start time is taken when measureSpeed is called, not at subscription, so any delay
    // before subscribing counts as download time.
    val start = Clock.nowMillis()

    val outputStream = ByteArrayOutputStream()

    return downloadUrl(url, outputStream)
        .subscribeOn(Schedulers.io())
        .toSingle(SpeedCallable(outputStream, start))
        .doOnError(ErrorLogger)
  }

  private class DownloadAction(
      private val url: String,
      private val outputStream: OutputStream
  ) : Action {
    override fun run() {
      var connection: HttpURLConnection? = null
      try {
        connection = URL(url).openConnection() as HttpURLConnection
        connection.connect()

        // Any status other than 200 fails the Completable with this IOException.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
          throw IOException("Server returned HTTP " + connection.responseCode
              + " " + connection.responseMessage)
        }

        // Once copying starts, the caller's output stream is closed whether the copy completes or
        // throws.
        connection.inputStream.use { inputStream ->
          outputStream.use {
            inputStream.copyTo(outputStream)
          }
        }

      } finally {
        connection?.disconnect()
      }
    }
  }

  private class SpeedCallable(
      private val stream: ByteArrayOutputStream,
      private val startMillis: Long
  ) : Callable<Long> {
    override fun call(): Long {
      // Integer division drops the remainder, so 1,999 bytes count as 1 kilobyte.
      val fileSize = stream.size() / 1000L

      val endMillis = Clock.nowMillis()
      // The elapsed time is clamped to at least 1 ms so the division never divides by zero. For
      // example, 500 kilobytes in 250 ms gives 500 / 250 × 1000 = 2000 kilobytes per second.
      val takenTime = (endMillis - startMillis).coerceAtLeast(1L)

      val speed = (fileSize.toDouble() / takenTime * 1000.0).roundToLong()
      UrlDownloader.logD { "fileSize=$fileSize kb takenTime=$takenTime millis" }

      return speed
    }
  }

  private object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
      UrlDownloader.logE { "error $e" }
    }
  }
}
