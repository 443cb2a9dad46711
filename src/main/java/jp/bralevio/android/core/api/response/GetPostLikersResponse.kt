/*
 * Carries a list of User likers plus a nullable lastId; they default to an empty list and null.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.User

class GetPostLikersResponse(
    val lastId: Long? = null,
    val users: List<User> = listOf()
)
