/*
 * Registers one singleton MatchCallRepository in the Koin module, resolving its api and
 * userInteractor arguments from the container.
 */
package jp.bralevio.android.core.di

import jp.bralevio.android.core.gender.MatchCallRepository
import org.koin.core.module.Module

internal object ApiModule {
    fun defineModule(module: Module) {
        module.single {
            MatchCallRepository(
                api = get(),
                userInteractor = get()
            )
        }
    }
}
