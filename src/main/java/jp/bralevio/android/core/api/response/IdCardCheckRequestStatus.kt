/*
 * Maps status strings to enum constants, with the null-valued NONE as the fallback.
 */
package jp.bralevio.android.core.api.response

enum class IdCardCheckRequestStatus(val value: String?) {
    PENDING("pending"),
    CHECKING("checking"),
    SUCCESS("success"),
    FAILED("failed"),
    ERROR("error"),

    ALREADY_CHECKING("already_checking"),
    ALREADY_SUCCESS("already_success"),

    NONE(null);

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Success" and null both yield NONE.
         */
        fun fromValue(value: String?) = values().find { it.value == value } ?: NONE
    }
}
