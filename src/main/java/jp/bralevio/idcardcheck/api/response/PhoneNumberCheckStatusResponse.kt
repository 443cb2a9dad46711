package jp.bralevio.idcardcheck.api.response

import androidx.annotation.Keep

/**
 * Answer to a phone-number submission or status call. Callers only wait for it to arrive.
 */
@Keep
class PhoneNumberCheckStatusResponse
