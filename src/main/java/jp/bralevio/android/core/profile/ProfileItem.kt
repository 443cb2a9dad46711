/*
 * The profile list's header row model, also available as ProfileUserItem.
 */
package jp.bralevio.android.core.profile

import jp.bralevio.android.core.model.realm.User

/** The profile's header row: the shown user, or null before it loads. */
class ProfileItem(val user: User?)

typealias ProfileUserItem = ProfileItem
