/*
 * Holds SNS login fields; uuid and app are required, and apiKey alone can be reassigned later.
 */
package jp.bralevio.android.core.api.request

class LoginSnsUserRequest(
    val uuid: String,
    val app: String,
    var apiKey: String? = null,
    val provider: String? = null,
    val consumerKey: String? = null,
    val consumerSecret: String? = null,
    val accessToken: String? = null,
    val accessTokenSecret: String? = null
)
