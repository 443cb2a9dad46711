package jp.bralevio.android.core.di

import app.client.IdCardClient
import app.support.SupportService
import jp.bralevio.android.core.CoreEnvironment
import jp.bralevio.android.core.CoreFeatureConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.datasource.LocalDataSource
import jp.bralevio.android.core.repository.LocalRepository
import jp.bralevio.android.core.repository.RemoteRepository
import jp.bralevio.android.core.repository.UploadRepository
import jp.bralevio.features.network.CommonApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RemoteRepositoryFactory : Function2<Scope, DefinitionParameters, RemoteRepository> {

    /**
     * Ten unqualified lookups. IdCardClient is a single from IdCardCheckModule, so every
     * RemoteRepository shares one client. UploadRepository must never require RemoteRepository, or
     * resolution would loop.
     */
    override fun invoke(it: Scope, parameters: DefinitionParameters) : RemoteRepository {

        return RemoteRepository(it.get<AppApi>(), it.get<CommonApi>(),
            it.get<LocalDataSource>(),it.get<CorePreferences>(), it.get<IdCardClient>(), it.get<CoreFeatureConfig>(),
            it.get<CoreEnvironment>(), it.get<LocalRepository>(),
            it.get<SupportService>(), it.get<UploadRepository>())
    }
}
