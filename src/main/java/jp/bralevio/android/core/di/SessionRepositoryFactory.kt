package jp.bralevio.android.core.di

import jp.bralevio.android.core.CoreEnvironment
import jp.bralevio.android.core.CoreFeatureConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.datasource.LocalDataSource
import jp.bralevio.android.core.repository.RemoteRepository
import jp.bralevio.android.core.repository.SessionRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object SessionRepositoryFactory : Function2<Scope, DefinitionParameters, SessionRepository> {
    /**
     * Parameters are ignored. Building this also resolves RemoteRepository, and with it
     * IdCardClient, UploadRepository and the rest of its dependencies.
     */
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        SessionRepository(it.get<CoreEnvironment>(), it.get<CoreFeatureConfig>(),
            it.get<CorePreferences>(),
            it.get<LocalDataSource>(),
            it.get<RemoteRepository>())
}
