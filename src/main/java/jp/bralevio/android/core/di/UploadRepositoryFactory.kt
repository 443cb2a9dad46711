package jp.bralevio.android.core.di

import jp.bralevio.android.core.interactor.ProfileImageUploader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * 各Repository作成
 */
object UploadRepositoryFactory : Function2<Scope, DefinitionParameters, ProfileImageUploader> {
    /**
     * FileUploadApi is built on the named external Retrofit. Nothing here asks for
     * UserInteractor, which keeps the graph free of cycles.
     */
    override operator fun invoke(it: Scope, parameters: DefinitionParameters) =
        ProfileImageUploader(it.get(),
            it.get(),
            it.get(),
            it.get())
}
