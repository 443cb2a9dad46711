package jp.bralevio.android.core.setting

/**
 * Wraps a lambda as g.a.d0.a; run only invokes the action.
 */
internal class ActionRunnable(private val action: () -> Unit) : g.a.d0.a {

    override fun run() {
        action.invoke()
    }
}
