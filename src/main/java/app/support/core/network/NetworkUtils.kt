/*
 * Measures download speed by timing one full read of a URL on RxJava's io scheduler.
 */
package app.support.core.network

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.URL

object NetworkUtils {
    /** Downloads the file at [url] and gives the measured speed in kbps. */
    fun checkConnectionSpeed(url: String): Single<Long> =
        Single.fromCallable {
            val start = System.nanoTime()
            val bytes = URL(url).openStream().use { it.readBytes().size }
            // Time is floored at 1 ms so a very fast read can't divide by zero; 250,000 bytes in
            // 500 ms give 2,000,000 bits / 500 = 4,000 bits per ms, which is kbps.
            val millis = maxOf(1L, (System.nanoTime() - start) / 1_000_000)
            bytes * 8L / millis
        }.subscribeOn(Schedulers.io())
}
