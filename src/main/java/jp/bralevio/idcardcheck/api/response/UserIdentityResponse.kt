/*
 * Nested response model in which every level is nullable, so a reader checks data, then
 * attributes, then each field.
 */
package jp.bralevio.idcardcheck.api.response

import androidx.annotation.Keep

/**
 * A user of the ID-check service: {"data": {"attributes": {"mobile_number": ..., "birth_date": ...}}}.
 * Either attribute is null until that check has been submitted.
 */
@Keep
class UserIdentityResponse(val data: Data?) {
    @Keep
    class Data(val attributes: Attributes?)

    @Keep
    class Attributes(val mobileNumber: String?, val birthDate: String?)
}
