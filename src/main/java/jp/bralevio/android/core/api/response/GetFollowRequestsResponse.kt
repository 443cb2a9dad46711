/*
 * Holds users with an optional lastTimestamp; users default to an empty list.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.User

class GetFollowRequestsResponse(val lastTimestamp: Long? = null, val users: List<User> = emptyList())
