/*
 * Error reply fields; each has a default, so any may be omitted.
 */
package jp.bralevio.features.network.response

import androidx.annotation.Keep

@Keep
class ErrorResponse(
    val message: String? = null,
    val errorCode: Int = 0,
    val banUntil: Long? = null
)
