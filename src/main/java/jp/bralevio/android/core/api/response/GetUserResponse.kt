/*
 * Bundles a nullable User with account fields; the string fields default to null and the flags
 * default to false.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.User

class GetUserResponse(
    val user: User? = null,
    val email: String? = null,
    val twitterId: String? = null,
    val lineConnected: Boolean = false,
    val pushNotification: Boolean = false,
    val banned: Boolean = false,
    val phoneOn: Boolean = false,
    val videoOn: Boolean = false,
    val uuid: String? = null,
    val birthDate: String? = null,
)
