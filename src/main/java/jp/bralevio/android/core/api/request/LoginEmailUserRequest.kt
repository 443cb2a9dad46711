/*
 * Carries email login fields; each is nullable and defaults to null.
 */
package jp.bralevio.android.core.api.request

class LoginEmailUserRequest(
    val apiKey: String? = null,
    val email: String? = null,
    val password: String? = null,
    val uuid: String? = null
)
