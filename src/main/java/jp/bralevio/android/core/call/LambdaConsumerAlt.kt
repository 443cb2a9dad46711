package jp.bralevio.android.core.call

import io.reactivex.functions.Consumer

/**
 * Alternate [Consumer] that delegates to a lambda (parameter typed `Any`, matching
 * RxJava's raw-type interop where the element type is `Object`).
 */
internal class LambdaConsumerAlt(private val onNext: (Any) -> Unit) : Consumer<Any> {
    /**
     * Forwards each element to the lambda; behaves the same as LambdaConsumer.
     */
    override fun accept(t: Any) {
        onNext(t)
    }
}
