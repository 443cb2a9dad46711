/*
 * Provides a Koin named qualifier, built from a private key, for analytics sinks.
 */
package jp.bralevio.android.core.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

object AnalyticsSinks {

    private const val SINK_KEY = "ANALYTICS_SINKS"

    val sinks: Qualifier = named(SINK_KEY)
}
