package jp.bralevio.idcardcheck.api.response

import androidx.annotation.Keep

/**
 * Answer to an ID-card submission or status call. Callers only wait for it to arrive.
 */
@Keep
class IdCardCheckStatusResponse
