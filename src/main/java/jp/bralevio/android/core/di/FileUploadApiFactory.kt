/*
 * Creates the FileUploadApi implementation from the Retrofit registered under the name
 * ExternalRetrofit. Parameters are ignored.
 */
package jp.bralevio.android.core.di

import jp.bralevio.android.core.api.response.FileUploadApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object FileUploadApiFactory : Function2<Scope, DefinitionParameters, FileUploadApi> {
    override operator fun invoke(it: Scope, parameters: DefinitionParameters): FileUploadApi {

        // An unqualified Retrofit definition does not satisfy this lookup; only one saved with
        // that exact name does.
        return it.get<Retrofit>(named("ExternalRetrofit")).create(FileUploadApi::class.java)
    }
}
