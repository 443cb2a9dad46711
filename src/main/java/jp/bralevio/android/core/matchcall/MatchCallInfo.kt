/*
 * Connection details of one match call: room, users and server URL.
 */
package jp.bralevio.android.core.matchcall

import jp.bralevio.android.core.model.realm.User

data class MatchCallInfo(
    val roomId: Long,
    val currentUserId: String,
    val opponentUser: User,
    val serverUrl: String
)
