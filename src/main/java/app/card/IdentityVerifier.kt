/*
 * Talks to a remote identity-check service through ApiClient, keyed by a device id that is
 * resolved once and shared. auuidSource builds that id from the advertising id, and userIdentity,
 * checkIdCard and submitPhoneNumber attach it to their requests. The call, SMS and code requests
 * send only the app name and user UUID. userIdentity looks the user up and creates them when the
 * lookup answers 404.
 */
package app.card

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Function
import jp.bralevio.idcardcheck.api.ApiClient
import jp.bralevio.idcardcheck.api.request.CreateUserIdentityRequest
import jp.bralevio.idcardcheck.api.response.IdCardCheckStatusResponse
import jp.bralevio.idcardcheck.api.response.PhoneNumberCheckStatusResponse
import jp.bralevio.idcardcheck.api.response.UserIdentityResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException
import java.io.File
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IdentityVerifier(
    baseUrl: String,
    loggingEnabled: Boolean,
    private val appName: String,
    private val deviceUuid: String,
    getAdvertisingId: Maybe<String>
) {
    private val client = ApiClient(baseUrl, loggingEnabled)
    /**
     * A failed or empty advertising id both become "" (toSingle fails on an empty Maybe), which
     * flatMap swaps for app name plus device UUID, e.g. "Foo" and "abc" give "Foo-abc". cache()
     * runs this only for the first subscriber and replays the value to every later one.
     */
    val auuidSource: Single<String> = getAdvertisingId.toSingle()
        .onErrorReturn(ErrorToEmpty)
        .flatMap { if (it.isEmpty()) Single.just("$appName-$deviceUuid") else Single.just(it) }
        .cache()

    val auuid: Single<String> get() = auuidSource

    fun fetchAuuid(): Single<String> = auuidSource

    fun requestIdentityCheck(): Single<UserIdentityResponse> = userIdentity

    fun uploadIdCard(cardType: IdCardType, birthDate: Date, imageFile: File, userUuid: String) =
        checkIdCard(cardType, birthDate, imageFile, userUuid)

    fun submitIdentityCode(userUuid: String, code: String) = submitPhoneNumberCode(userUuid, code)

    private object ErrorToEmpty : Function<Throwable, String> {
        override fun apply(it: Throwable) = ""
    }

    companion object {
        /**
         * Each call returns a new SimpleDateFormat, because that class keeps mutable state and is
         * not safe to share between threads. A birth date of 1 April 1990 is sent as "1990-04-01".
         */
        fun createDateFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN)
    }

    // Creates the user when the lookup answers 404; other errors pass through.
    val userIdentity: Single<UserIdentityResponse>
        get() = auuidSource.flatMap { auuid ->
            client.userIdentityApi.getUser(auuid)
                .onErrorResumeNext {
                    // A non-HTTP error makes the safe cast give null, and null or any status other
                    // than 404 is rethrown, so only a missing user leads to creation.
                    if ((it as? HttpException)?.code() != HttpURLConnection.HTTP_NOT_FOUND) throw it
                    client.userIdentityApi
                        .createUser(CreateUserIdentityRequest(auuid))
                }
        }

    fun requestPhoneNumberCheckCall(userUuid: String) =
        client.userIdentityApi.getPhoneNumberCheckCallCode(appName, userUuid)

    fun requestPhoneNumberCheckSms(userUuid: String) =
        client.userIdentityApi.getPhoneNumberCheckSmsCode(appName, userUuid)

    fun checkIdCard(
        cardType: IdCardType, birthDate: Date,
        imageFile: File, userUuid: String
    ): Single<IdCardCheckStatusResponse> =
        auuidSource.flatMap {
            // The birth date goes as text, and the image file is sent as the request body with a
            // JPEG media type.
            client.userIdentityApi.submitIdCard(
                appName, it, cardType.key,
                createDateFormat().format(birthDate),
                userUuid, imageFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
            )
        }

    fun submitPhoneNumber(
        phoneNumber: String,
        userUuid: String
    ): Single<PhoneNumberCheckStatusResponse> = auuidSource.flatMap {
        client.userIdentityApi.submitPhoneNumber(
            appName, it, userUuid, phoneNumber
        )
    }

    fun submitPhoneNumberCode(userUuid: String, code: String) =
        client.userIdentityApi
            .submitPhoneNumberCheckCode(appName, userUuid, code)
}
