package jp.bralevio.android.core.setting

/**
 * Wraps a lambda as an Rx Action; run only invokes the action.
 */
internal class ActionRunnable(private val action: () -> Unit) : io.reactivex.functions.Action {

    override fun run() {
        action.invoke()
    }
}
