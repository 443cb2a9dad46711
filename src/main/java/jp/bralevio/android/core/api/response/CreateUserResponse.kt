/*
 * Holds a user id and access token, defaulting to zero and empty.
 */
package jp.bralevio.android.core.api.response

class CreateUserResponse(val userId: Long = 0, val accessToken: String = "")
