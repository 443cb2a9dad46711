/*
 * Throttles repeated actions. A call passes only when more than the interval has gone by since the
 * last call that passed, and each pass restarts the interval.
 */
package app.date

import java.util.concurrent.TimeUnit

class ElapsedTimer(
    private val intervalMillis: Long = TimeUnit.SECONDS.toMillis(1L)
) {
  private var lastRunMillis = 0L

  fun isThrottled(): Boolean {
    val currentMillis = Clock.nowMillis()
    val isThrottled = (currentMillis - lastRunMillis) <= intervalMillis

    if (!isThrottled) {
      lastRunMillis = currentMillis
    }

    return isThrottled
  }

  fun runUnlessThrottled(run: () -> Unit) {
    if (!isThrottled()) {
      run()
    }
  }
}
