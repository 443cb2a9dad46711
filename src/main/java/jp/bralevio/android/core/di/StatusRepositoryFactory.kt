package jp.bralevio.android.core.di

import jp.bralevio.android.core.interactor.PostInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object StatusRepositoryFactory : Function2<Scope, DefinitionParameters, PostInteractor> {
    /**
     * None of these four dependencies may require PostInteractor in return, or resolution would
     * loop.
     */
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        PostInteractor(it.get(),it.get(),
            it.get(),
            it.get())
}
