package com.drademex.marinchat.di

import com.drademex.marinchat.core.AppCoreService
import com.drademex.marinchat.datastore.MyPreferences
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.api.LanguageHeaderSource
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.analytics.AnalyticsSink
import jp.bralevio.android.core.analytics.AppsFlyerSink
import jp.bralevio.android.core.analytics.FirebaseSink
import jp.bralevio.android.core.analytics.LogSink
import jp.bralevio.android.core.di.AnalyticsSinks
import jp.bralevio.android.core.profile.DefaultProfileSource
import jp.bralevio.android.core.profile.ProfileSource
import java.util.Locale
import org.koin.core.module.Module
import org.koin.dsl.module

/** Definition to DI Module **/
private val module = module(moduleDeclaration = ModuleConfig)

/** DI Module **/
fun getModule() = module

/** Add the following definition to the DI Module **/
private object ModuleConfig : (Module) -> Unit {
    override fun invoke(module: Module) {
        with(receiver = module) {
            // One AppCoreService instance serves every request for the intent factory.
            single<ScreenNavigator.IntentFactory> {
                AppCoreService()
            }
            single<LanguageHeaderSource> {
                object : LanguageHeaderSource {
                    /**
                     * Always yields "ja", whatever the device locale is.
                     */
                    override val languageHeader: String get() = Locale.JAPAN.language
                }
            }
            single<ProfileSource> {
                DefaultProfileSource
            }
            single<MyPreferences> {
                // Resolving this needs a Context registered in the container, or resolution fails.
                MyPreferences(context = get())
            }
            // A factory builds a new list on every resolution, and the qualifier keeps it apart
            // from other lists. LogSink (the debug panel's analytics log) joins only in the debug
            // configuration; otherwise its null entry is dropped, since AppAnalytics calls every sink.
            factory<List<AnalyticsSink>>(qualifier = AnalyticsSinks.sinks) {
                listOfNotNull(
                    FirebaseSink(get()),
                    AppsFlyerSink(get(), "YOUR_API_KEY"),
                    LogSink().takeIf { get<AppConfig>().isDebug }
                )
            }
        }
    }
}
