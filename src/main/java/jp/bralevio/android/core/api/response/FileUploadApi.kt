/*
 * Retrofit interface that sends a PUT of a raw RequestBody to a full URL passed at call time,
 * returning a Completable.
 */
package jp.bralevio.android.core.api.response

import io.reactivex.Completable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Url

interface FileUploadApi {
    @PUT
    fun uploadFile(
        @Url url: String,
        @Body body: RequestBody
    ): Completable
}
