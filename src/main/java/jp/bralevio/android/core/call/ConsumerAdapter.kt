package jp.bralevio.android.core.call

import io.reactivex.functions.Consumer

/**
 * Wraps a Kotlin function as an RxJava [Consumer].
 */
internal class ConsumerAdapter<T : Any?>(private val callback: (T) -> Unit) : Consumer<T> {
    /**
     * Invokes callback directly; anything it throws propagates out of accept.
     */
    override fun accept(t: T) {
        callback(t)
    }
}
