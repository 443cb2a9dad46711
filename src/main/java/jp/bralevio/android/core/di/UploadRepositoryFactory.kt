package jp.bralevio.android.core.di

import app.support.SupportService
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.FileUploadApi
import jp.bralevio.android.core.datasource.RemoteDataSource
import jp.bralevio.android.core.repository.UploadRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object UploadRepositoryFactory : Function2<Scope, DefinitionParameters, UploadRepository> {
    /**
     * FileUploadApi is built on the named external Retrofit. Nothing here asks for
     * RemoteRepository, which keeps the graph free of cycles.
     */
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        UploadRepository(it.get<SupportService>(),
            it.get<AppApi>(),
            it.get<FileUploadApi>(),
            it.get<RemoteDataSource>())
}
