package jp.bralevio.android.core.di

import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.datasource.LocalDataSource
import jp.bralevio.android.core.datasource.RemoteDataSource
import jp.bralevio.android.core.provider.ResourceProvider
import jp.bralevio.android.core.repository.CoreRepository
import jp.bralevio.android.core.repository.RemoteRepository
import jp.bralevio.android.core.repository.UploadRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object CoreRepositoryFactory : Function2<Scope, DefinitionParameters, CoreRepository> {
    /**
     * Here `it` is the Scope and the parameters are ignored. All seven lookups are unqualified, so
     * each type needs an unnamed definition.
     */
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        CoreRepository(it.get<AppApi>(), it.get<RemoteDataSource>(), it.get<ResourceProvider>(), it.get<RemoteRepository>(), it.get<LocalDataSource>(), it.get<CorePreferences>(), it.get<UploadRepository>())
}
