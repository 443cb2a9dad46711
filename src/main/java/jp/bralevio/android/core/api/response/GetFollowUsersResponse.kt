/*
 * Holds users with an optional lastFollowId; users default to an empty list.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.User

class GetFollowUsersResponse(val lastFollowId: Long? = null, val users: List<User> = emptyList())
