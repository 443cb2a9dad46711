/*
 * OkHttp interceptor that inspects failed responses: it reads the error body, parses it as an
 * ErrorResponse, records bans in BanStatus for codes -20 and -21, and hands the caller a rebuilt
 * response carrying the same body text. Successful responses, and error responses with no body,
 * pass through untouched.
 */
package jp.bralevio.android.core.api.interceptor

import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.util.concurrent.TimeUnit

import jp.bralevio.android.core.api.error.AppError
import jp.bralevio.android.core.ban.BanStatus
import jp.bralevio.features.network.response.ErrorResponse

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

import app.support.gsonForRealm

/**
 * Parse error response body from the server, applies special actions.
 */
class ErrorResponseInterceptor(private val ban: BanStatus) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originResponse = chain.proceed(request)

        if (originResponse.isSuccessful) {
            return originResponse
        }

        var errorResponse: ErrorResponse? = null

        val responseBody = originResponse.body

        if (responseBody != null) {
            // string() consumes the body, which is why a new body is built from errorString before
            // returning.
            val errorString = responseBody.string()

            try {
                errorResponse = gsonForRealm(useSnakeCase = true).fromJson<ErrorResponse>(
                    errorString,
                    ErrorResponse::class.java
                )
            } catch (ignore: JsonSyntaxException) {
            }

            // handle error code
            errorResponse?.let {
                if (it.errorCode == AppError.Type.UserBanned.value) {
                    // Code -20 uses the no-argument call; -21 below passes the time the ban ends.
                    ban.setBannedUntil()
                } else if (it.errorCode == AppError.Type.UserTemporaryBanned.value) {
                    // temporary ban for the user.
                    val seconds: Long? = it.banUntil?.toLong()

                    // A missing banUntil skips the update; a value of 120 seconds is stored as
                    // 120000 milliseconds.
                    if (seconds != null) {
                        // set the time stamp when the ban will be lifted.
                        // converts to millisecond from seconds value.
                        ban.setBannedUntil(TimeUnit.SECONDS.toMillis(seconds))
                    }
                }
            }

            val mediaType = responseBody.contentType()
            // The original body has already been read, so it is closed and replaced with one built
            // from the saved text and media type.
            responseBody.close()

            return originResponse.newBuilder().body(
                ResponseBody.create(mediaType, errorString)
            ).build()
        }

        return originResponse
    }
}
