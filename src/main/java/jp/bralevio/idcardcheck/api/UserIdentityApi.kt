/*
 * Retrofit interface for user records and for ID-card and phone-number verification, with paths
 * resolved against the client's base URL. Per-user calls are addressed by an app name and the
 * user's auuid. A submitted verification returns a status response that can be read again by its
 * verificationId. Single methods yield a parsed body, while Completable methods report only
 * success or failure; a non-2xx reply arrives as an error. Multipart part names follow the
 * server's bracketed form style, e.g. id_verification[card_type]. In submitIdCard, the image part
 * name embeds a filename so the part is sent as a file. Retrofit leaves out null parts, so
 * schoolType and publishDate are sent only when given.
 */
package jp.bralevio.idcardcheck.api

import io.reactivex.Single
import io.reactivex.Completable
import jp.bralevio.idcardcheck.api.request.CreateUserIdentityRequest
import jp.bralevio.idcardcheck.api.response.IdCardCheckStatusResponse
import jp.bralevio.idcardcheck.api.response.PhoneNumberCheckStatusResponse
import jp.bralevio.idcardcheck.api.response.UserIdentityResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * ユーザー認証の API
 * 具象クラスは [ApiClient] を参照してください
 */
interface UserIdentityApi {

    /**
     * 特定のユーザーの情報を取得する
     */
    @GET("apis/v1/users/{auuid}")
    fun getUser(
            @Path("auuid")
            auuid: String
    ): Single<UserIdentityResponse>

    /**
     * ユーザーを作成する
     */
    @POST("apis/v1/users")
    fun createUser(
            @Body
            request: CreateUserIdentityRequest
    ): Single<UserIdentityResponse>

    /**
     * ID カードの認証ステータスを取得する
     */
    @GET("apis/v1/apps/{appName}/users/{auuid}/id_verifications/{verificationId}")
    fun getIdCardCheckStatus(
            @Path("appName")
            appName: String,
            @Path("auuid")
            auuid: String,
            @Path("verificationId")
            verificationId: String
    ): Single<IdCardCheckStatusResponse>

    /**
     * ID カードを提出する
     */
    @Multipart
    @POST("apis/v1/apps/{appName}/users/{auuid}/id_verifications")
    fun submitIdCard(
            @Path("appName")
            appName: String,
            @Path("auuid")
            auuid: String,
            @Part("id_verification[card_type]")
            cardType: String,
            @Part("id_verification[birth_date]")
            birthDate: String,
            @Part("id_verification[uuid]")
            uuid: String,
            @Part("id_verification[card_image]\"; filename=\"card_image.jpg")
            cardImage: RequestBody,
            @Part("id_verification[school_type]")
            schoolType: String? = null,
            @Part("id_verification[publish_date]")
            publishDate: String? = null
    ): Single<IdCardCheckStatusResponse>

    /**
     * 本人の携帯電話番号を提出する
     */
    @Multipart
    @POST("apis/v1/apps/{appName}/users/{auuid}/phone_verifications")
    fun submitPhoneNumber(
            @Path("appName")
            appName: String,
            @Path("auuid")
            auuid: String,
            @Part("phone_verification[uuid]")
            uuid: String,
            @Part("phone_verification[mobile_number]")
            mobileNumber: String
    ): Single<PhoneNumberCheckStatusResponse>

    /**
     * 電話番号認証のステータスを取得する
     */
    @GET("apis/v1/apps/{appName}/users/{auuid}/phone_verifications/{verificationId}")
    fun getPhoneNumberCheckStatus(
            @Path("appName")
            appName: String,
            @Path("auuid")
            auuid: String,
            @Path("verificationId")
            verificationId: String
    ): Single<PhoneNumberCheckStatusResponse>

    /**
     * Unlike the per-user endpoints, this path and the two below carry no auuid; the request is
     * tied only to the uuid query value, and no response body is read.
     */
    @GET("apis/v1/apps/{appName}/phone_verifications/call")
    fun getPhoneNumberCheckCallCode(
            @Path("appName")
            appName: String,
            @Query("uuid")
            uuid: String
    ): Completable

    /**
     * Same shape as the call endpoint above, on the sms path; failures surface only as a
     * Completable error.
     */
    @GET("apis/v1/apps/{appName}/phone_verifications/sms")
    fun getPhoneNumberCheckSmsCode(
            @Path("appName")
            appName: String,
            @Query("uuid")
            uuid: String
    ): Completable

    /**
     * This POST has no body: uuid and code both go into the URL query, e.g. uuid=abc and code=1234
     * give .../submit?uuid=abc&code=1234.
     */
    @POST("apis/v1/apps/{appName}/phone_verifications/submit")
    fun submitPhoneNumberCheckCode(
            @Path("appName")
            appName: String,
            @Query("uuid")
            uuid: String,
            @Query("code")
            code: String
    ): Completable
}
