package jp.bralevio.android.core.di

import jp.bralevio.android.core.post.PostManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object PostRepositoryFactory : Function2<Scope, DefinitionParameters, PostManager> {
    /**
     * Despite the name, this produces a PostManager. Resolving it also resolves UserInteractor,
     * PostInteractor and AppAnalytics.
     */
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        PostManager(it.get(),it.get(), it.get())
}
