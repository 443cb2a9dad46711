package jp.bralevio.android.core.di

import jp.bralevio.android.core.interactor.UserInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RemoteRepositoryFactory : Function2<Scope, DefinitionParameters, UserInteractor> {

    /**
     * Ten unqualified lookups. IdentityVerifier is a single, so every
     * UserInteractor shares one client. ProfileImageUploader must never require UserInteractor, or
     * resolution would loop.
     */
    override fun invoke(it: Scope, parameters: DefinitionParameters) : UserInteractor {

        return UserInteractor(it.get(), it.get(),
            it.get(), it.get(), it.get(), it.get(),
            it.get(), it.get(),
            it.get(), it.get())
    }
}
