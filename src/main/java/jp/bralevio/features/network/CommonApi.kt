package jp.bralevio.features.network

import io.reactivex.Single
import io.reactivex.Completable
import jp.bralevio.features.network.response.PhoneNumberCheckRequestsResponse
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 各アプリ共通の API インターフェースです
 */
interface CommonApi {
    /**
     * 電話認証の現在のステータスを取得する
     */
    @GET("v1/users/phone_verification_requests")
    fun getPhoneNumberCheckRequests(): Single<PhoneNumberCheckRequestsResponse>

    /**
     * もう一度電話認証を行う
     */
    @Multipart
    @POST("v2/users/refresh_phone_verification")
    fun refreshPhoneNumberCheck(
            @Part("auuid")
            auuid: String,
            @Part("uuid")
            uuid: String,
            @Part("api_key")
            apiKey: String,
            @Part("timestamp")
            timestamp: Long,
            @Part("signed_info")
            signedInfo: String
    ): Completable

    /**
     * captcha のトークンを送信して認証を行う
     */
    @Multipart
    @POST("v1/users/verify_captcha")
    fun verifyCaptcha(
            @Part("token")
            token: String,
            @Part("device_type")
            deviceType: String = "android"
    ): Completable
}
