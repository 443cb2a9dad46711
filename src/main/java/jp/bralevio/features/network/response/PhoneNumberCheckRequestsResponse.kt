/*
 * Reports phone verification state from a reply carrying two optional Request records. Both public
 * properties read phoneVerificationRequest first and fall back to globalRequest only when it is
 * null.
 */
package jp.bralevio.features.network.response

import androidx.annotation.Keep

/**
 * 電話認証の状態を取得するときのレスポンス
 */
@Keep
class PhoneNumberCheckRequestsResponse(
        private val phoneVerificationRequest: Request?,
        private val globalRequest: Request?
) {

    /**
     * If phoneVerificationRequest exists, its required value wins even when false; if both are
     * null, the result is false.
     */
    val required: Boolean
        get() = phoneVerificationRequest?.required ?: globalRequest?.required ?: false

    val status: Status
        get() = Status.fromValue(phoneVerificationRequest?.status ?: globalRequest?.status)

    @Keep
    class Request(
            val id: Long,
            val status: String,
            val uuid: String,
            val verificationMode: String,
            val required: Boolean,
            val createdAt: Long,
            val updatedAt: Long
    )

    enum class Status(val value: String?) {
        SUCCESS("success"),
        PENDING("pending"),
        NONE(null);

        companion object StatusParser {
            fun fromValue(value: String?): Status {
                // A null status, as when both requests are absent, matches NONE directly. Unknown
                // strings, e.g. "failed", also map to NONE.
                return Status.values().firstOrNull { it.value == value } ?: Status.NONE
            }
        }
    }
}
