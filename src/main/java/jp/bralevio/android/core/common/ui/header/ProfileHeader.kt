/*
 * The private constructor leaves only two kinds of state: None, with no button, or a state built
 * from a user, whose style ButtonStyle.createForUser picks.
 */
package jp.bralevio.android.core.common.ui.header

import jp.bralevio.android.core.common.ButtonStyle
import jp.bralevio.android.core.model.realm.User

/** The state of the profile header's action button: none, or the follow style for a user. */
class ProfileHeader private constructor(val style: ButtonStyle?) {
    companion object {
        val None = ProfileHeader(null)

        fun from(user: User) = ProfileHeader(ButtonStyle.createForUser(user))
    }
}
