/*
 * Wraps a Kotlin lambda as an RxJava Action that invokes it.
 */
package jp.bralevio.android.core.interactor

import io.reactivex.functions.Action

internal class FunctionAction(private val function: () -> Unit) : Action {
    override fun run() {
        function()
    }
}
