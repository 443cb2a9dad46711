/*
 * Reads and writes the phoneOn flag directly on the wrapped User object.
 */
package jp.bralevio.android.core.setting

import jp.bralevio.android.core.model.realm.User

internal class PhoneOnProperty(private val user: User) {

    fun get() = user.phoneOn

    fun set(value: Boolean) {
        user.phoneOn = value
    }
}
