/*
 * Retrofit endpoints for configuration: one loads the config for the app named in the path, the
 * other the banned-word list, each as an Rx Single.
 */
package jp.bralevio.android.core.api

import io.reactivex.Single

import jp.bralevio.android.core.api.response.GetApplicationConfigResponse
import jp.bralevio.android.core.api.response.GetBanWordsResponse

import retrofit2.http.GET
import retrofit2.http.Path

interface ConfigApi {
    @GET("api/apps/{app}")
    fun getAppConfig(@Path("app") app: String): Single<GetApplicationConfigResponse>

    @GET("api/banned_words")
    fun getBanWords(): Single<GetBanWordsResponse>
}
