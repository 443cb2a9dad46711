/*
 * Holds a Long time that defaults to 0 and an optional IP address string.
 */
package jp.bralevio.android.core.api.response

class GetUserTimestampResponse(
    val time: Long = 0L,
    val ipAddress: String? = null
)
