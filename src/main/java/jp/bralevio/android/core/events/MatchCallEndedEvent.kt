/*
 * Data class wrapping the opponent User; equality compares that user.
 */
package jp.bralevio.android.core.events

import jp.bralevio.android.core.model.realm.User

data class MatchCallEndedEvent(
    val opponentUser: User
)
