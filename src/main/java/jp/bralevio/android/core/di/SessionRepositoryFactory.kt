package jp.bralevio.android.core.di

import jp.bralevio.android.core.interactor.IdCardCheckPolicy
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object SessionRepositoryFactory : Function2<Scope, DefinitionParameters, IdCardCheckPolicy> {
    /**
     * Parameters are ignored. Building this also resolves UserInteractor, and with it
     * IdentityVerifier, ProfileImageUploader and the rest of its dependencies.
     */
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        IdCardCheckPolicy(it.get(), it.get(),
            it.get(),
            it.get(),
            it.get())
}
