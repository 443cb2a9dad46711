package jp.bralevio.android.core.di

import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.repository.LocalRepository
import jp.bralevio.android.core.repository.RemoteRepository
import jp.bralevio.android.core.repository.StatusRepository
import jp.bralevio.android.core.repository.UploadRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object StatusRepositoryFactory : Function2<Scope, DefinitionParameters, StatusRepository> {
    /**
     * None of these four dependencies may require StatusRepository in return, or resolution would
     * loop.
     */
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        StatusRepository(it.get<LocalRepository>(),it.get<AppApi>(),
            it.get<UploadRepository>(),
            it.get<RemoteRepository>())
}
