/*
 * Keeps the nullable IdCardCheckRequest private and exposes it only through two accessors, which
 * treat a missing request as not required with status NONE.
 */
package jp.bralevio.android.core.api.response

class IdCardCheckRequestResponse(private val globalRequest: IdCardCheckRequest? = null) {
    class IdCardCheckRequest(
        val id: Long,
        val status: String,
        val uuid: String,
        val verificationMode: String,
        val required: Boolean,
        val createdAt: Long,
        val updatedAt: Long
    )

    /**
     * The comparison with true turns a null request into false.
     */
    fun required() = globalRequest?.required == true
    /**
     * A null or unknown status string maps to NONE through fromValue.
     */
    fun status(): IdCardCheckRequestStatus =
        IdCardCheckRequestStatus.fromValue(globalRequest?.status)
}
