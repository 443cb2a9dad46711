/*
 * Reads and writes the videoOn flag directly on the wrapped User object.
 */
package jp.bralevio.android.core.setting

import jp.bralevio.android.core.model.realm.User

internal class VideoOnProperty(private val user: User) {

    fun get() = user.videoOn

    fun set(value: Boolean) {
        user.videoOn = value
    }
}
