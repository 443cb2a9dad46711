package jp.bralevio.idcardcheck.api

import io.reactivex.Single
import jp.bralevio.android.core.api.response.IdCardCheckRequestResponse
import retrofit2.http.GET

/**
 * ID カード確認の API
 */
interface IdCardCheckApi {

    /**
     * ID カード確認が要求されているか取得する
     */
    @GET("v1/users/id_check_requests")
    fun getIdCardCheckRequest(): Single<IdCardCheckRequestResponse>
}
