package jp.bralevio.android.core.call

import io.reactivex.functions.Consumer

/**
 * Tiny [Consumer] that delegates to a lambda.
 */
internal class LambdaConsumer(private val onNext: (Any) -> Unit) : Consumer<Any> {
    /**
     * Forwards every element unchanged to the lambda.
     */
    override fun accept(t: Any) {
        onNext(t)
    }
}
