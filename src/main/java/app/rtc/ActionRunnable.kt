/*
 * Adapts a plain Kotlin lambda to RxJava's Action interface by invoking it from run.
 */
package app.rtc

import io.reactivex.functions.Action

class ActionRunnable(private val callback: () -> Unit) : Action {
    override fun run() {
        callback()
    }
}
