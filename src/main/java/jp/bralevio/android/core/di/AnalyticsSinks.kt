package jp.bralevio.android.core.di

object AnalyticsSinks {

    /**
     * Changing this key changes the identifier that sinks is built from.
     */
    private const val SINK_KEY = "ANALYTICS_SINKS"

    val sinks: n.b.b.j.c = n.b.b.j.b.b(SINK_KEY)
}
