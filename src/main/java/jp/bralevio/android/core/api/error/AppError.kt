/*
 * Turns failures from the API and network stack into app-level meaning. The Type enum mirrors
 * error codes; errorResponse re-reads a Retrofit HTTP error body into an ErrorResponse without
 * consuming it, errorType classifies a throwable or code, and errorMessage maps a code to a
 * localized string. The methods keep no state and don't depend on each other, so they can be
 * called in any order.
 */
package jp.bralevio.android.core.api.error

import android.content.Context

import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.nio.charset.Charset

import jp.bralevio.android.core.maintenance.FeatureMaintenanceException
import jp.bralevio.android.core.StringRes
import jp.bralevio.features.network.response.ErrorResponse

import retrofit2.HttpException
import retrofit2.Response

import app.support.gsonForRealm

/**
 * Helpers for handling errors from API or network stack.
 */
object AppError {
    /**
     * Represents the error type from the server.
     */
    enum class Type(val value: Int) {
        /**
         * Codes are small negatives, with grouped ranges in the -200s and -300s, plus 400, 403 and
         * 404; keep values unique, since valueOf returns the first constant whose value matches.
         */
        UnknownError(0), InvalidParameter(-1), RegisteredUser(-2),
        AccessTokenExpired(-3), ScreenNameAlreadyBeenTaken(-4), UserNotFound(-5), PostNotFound(-6), ChatRoomNotFound(
            -7
        ),
        ChatMessageNotFound(-8), UserNotFoundAtChatRoom(-9), UserMustBeOverTwoAtChatRoom(
            -10
        ),
        InCurrectPassword(-11), UserBlocked(-12), PrivateUser(-13), ApplicationNotFound(-14),
        BadSNSCredentials(-15), SNSAlreadyConnected(-16), CannotDisconnectSNS(-17), AccessTokenInvalid(
            -18
        ),
        SpotNotFound(-19), UserBanned(-20), UserTemporaryBanned(-21), CaptchaRequired(-29),
        FailedToVerifyCaptcha(-30),

        InvalidCurrentPassword(-201), InvalidPassword(-202), ExitEmail(-203),

        ChatNeedMutualFollowed(-313),

        VerificationCodeWrong(-332), VerificationCodeExpired(-333), QuotaLimitExceeded(
            -343
        ),

        PhoneNumberCheckVerificationCodeSubmitQuotaExceeded(-355), PhoneNumberCheckVerificationCodeRequestQuotaExceeded(
            -356
        ),
        /**
         * Offline and FeatureMaintenance are what errorType assigns to an IOException and a
         * FeatureMaintenanceException when no code is given.
         */
        PhoneNumberBanned(-1000), BadRequest(400), Forbidden(403), NotFound(404), Offline(
            99990
        ),
        FeatureMaintenance(99991);

        companion object {
            /**
             * Overloads the built-in name lookup with a lookup by code: a linear scan over all
             * constants that falls back to UnknownError, e.g. -21 gives UserTemporaryBanned while
             * -22, which no constant has, gives UnknownError.
             */
            fun valueOf(i: Int): Type {
                for (type in values()) {
                    if (type.value == i) {
                        return type
                    }
                }

                return UnknownError
            }
        }
    }

    /**
     * Try to clone a snapshot response body from retrofit, because it can only be read one time.
     * For @name errorResponse(Throwable) only.
     */
    @Throws(IOException::class)
    private fun cloneErrorBody(response: Response<*>): String {
        val errorBody = response.errorBody()
        if (errorBody != null) {
            val source = errorBody.source()
            // Asks for the whole body so it is fully loaded into the source's buffer before
            // copying.
            source.request(Long.MAX_VALUE)

            // Reading from a clone leaves the original buffer intact, so the body can still be
            // read afterwards by other code.
            val buffer = source.buffer.clone()
            val charset = Charset.forName("UTF-8")

            return buffer.readString(charset)
        }

        return ""
    }

    /**
     * @param e nullable error
     */
    fun errorResponse(e: Throwable?): ErrorResponse? {
        if (e == null) {
            return null
        }

        try {
            // The cast and the !! both throw for non-HTTP errors or a missing response; the outer
            // catch turns that, and any read failure, into null.
            val body = cloneErrorBody((e as HttpException).response()!!)

            return try {
                gsonForRealm(useSnakeCase = true).fromJson<ErrorResponse>(
                    body,
                    ErrorResponse::class.java
                )
            } catch (ignore: JsonSyntaxException) {
                // Bodies that are not valid JSON give null rather than an exception.
                null
            }
        } catch (ignored: Exception) {
            return null
        }

    }

    fun errorMessage(context: Context, errorCode: Int?): String {
        // Only the codes listed here get a specific message; every other code, including defined
        // ones such as -3, and a null code fall to UnknownError and so to the generic message.
        val type = when {
            errorCode == null -> Type.UnknownError
            errorCode == Type.ScreenNameAlreadyBeenTaken.value -> Type.ScreenNameAlreadyBeenTaken
            errorCode == Type.UserNotFound.value -> Type.UserNotFound
            errorCode == Type.UserBlocked.value -> Type.UserBlocked
            errorCode == Type.InvalidPassword.value -> Type.InvalidPassword
            errorCode == Type.InvalidCurrentPassword.value -> Type.InvalidCurrentPassword
            errorCode == Type.ExitEmail.value -> Type.ExitEmail
            errorCode == Type.SNSAlreadyConnected.value -> Type.SNSAlreadyConnected
            errorCode == Type.ChatNeedMutualFollowed.value -> Type.ChatNeedMutualFollowed
            errorCode == Type.QuotaLimitExceeded.value -> Type.QuotaLimitExceeded
            errorCode == Type.VerificationCodeWrong.value -> Type.VerificationCodeWrong
            errorCode == Type.VerificationCodeExpired.value -> Type.VerificationCodeExpired
            errorCode == Type.PhoneNumberCheckVerificationCodeSubmitQuotaExceeded.value -> Type.PhoneNumberCheckVerificationCodeSubmitQuotaExceeded
            errorCode == Type.PhoneNumberCheckVerificationCodeRequestQuotaExceeded.value -> Type.PhoneNumberCheckVerificationCodeRequestQuotaExceeded
            errorCode == Type.PhoneNumberBanned.value -> Type.PhoneNumberBanned
            else -> Type.UnknownError
        }

        val messageResId = when (type) {
            Type.ScreenNameAlreadyBeenTaken -> StringRes.errorScreenNameTaken
            Type.UserNotFound -> StringRes.errorUserNotFound
            Type.UserBlocked -> StringRes.errorUserBlocked
            Type.InvalidPassword -> StringRes.errorInvalidPassword
            // Both password types share one message, so -201 and -202 show the same text.
            Type.InvalidCurrentPassword -> StringRes.errorInvalidPassword
            Type.ExitEmail -> StringRes.errorEmailExists
            Type.SNSAlreadyConnected -> StringRes.errorSnsAlreadyConnected
            Type.ChatNeedMutualFollowed -> StringRes.errorChatNeedMutualFollow
            Type.QuotaLimitExceeded -> StringRes.errorQuotaLimitExceeded
            Type.VerificationCodeWrong -> StringRes.errorVerificationCodeWrong
            Type.VerificationCodeExpired -> StringRes.errorVerificationCodeExpired
            Type.PhoneNumberCheckVerificationCodeSubmitQuotaExceeded -> StringRes.errorVerificationSubmitQuotaExceeded
            Type.PhoneNumberCheckVerificationCodeRequestQuotaExceeded -> StringRes.errorVerificationRequestQuotaExceeded
            Type.PhoneNumberBanned -> StringRes.errorPhoneNumberBanned
            else -> StringRes.errorGeneric
        }

        return context.getString(messageResId)
    }

    fun errorType(throwable: Throwable, errorCode: Int? = null): Type {
        return when {
            // A supplied code takes precedence over the throwable's class, even when it maps to
            // UnknownError; without one, the checks run top to bottom and the first match wins.
            errorCode != null -> Type.valueOf(errorCode)
            throwable is FeatureMaintenanceException -> Type.FeatureMaintenance
            throwable is IOException -> Type.Offline
            else -> Type.UnknownError
        }
    }
}
