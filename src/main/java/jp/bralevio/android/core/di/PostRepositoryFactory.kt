package jp.bralevio.android.core.di

import jp.bralevio.android.core.post.PostManager
import jp.bralevio.android.core.repository.RemoteRepository
import jp.bralevio.android.core.repository.StatusRepository
import jp.bralevio.android.core.tracking.EventTracker
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object PostRepositoryFactory : Function2<Scope, DefinitionParameters, PostManager> {
    /**
     * Despite the name, this produces a PostManager. Resolving it also resolves RemoteRepository,
     * StatusRepository and EventTracker.
     */
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        PostManager(it.get<RemoteRepository>(),it.get<StatusRepository>(), it.get<EventTracker>())
}
