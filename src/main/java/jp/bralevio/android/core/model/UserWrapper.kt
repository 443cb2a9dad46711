/*
 * Pairs a user id with an optional user object, kept through code shrinking.
 */
package jp.bralevio.android.core.model

import androidx.annotation.Keep
import jp.bralevio.android.core.model.realm.User

@Keep
class UserWrapper(val id: Long = 0L, val user: User? = null)
