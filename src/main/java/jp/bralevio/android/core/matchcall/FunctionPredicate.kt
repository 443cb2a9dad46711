/*
 * Wraps a Kotlin lambda as an RxJava Predicate so a plain function can decide retries.
 */
package jp.bralevio.android.core.matchcall

import io.reactivex.functions.Predicate

internal class FunctionPredicate(private val predicate: (throwable: Throwable) -> Boolean):
    Predicate<Throwable> {

    override fun test(t: Throwable) = predicate(t)
}
