/*
 * Immutable data class for a match call, with id 0 and every other field null by default. Equality
 * and copy use all six properties.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.User

data class MatchCall(
    val id: Long = 0,
    val status: String? = null,
    val gender: Int? = null,
    val lookingForGender: Int? = null,
    val opponent: User? = null,
    val user: User? = null
)
