/*
 * Wraps a list of User objects, which defaults to an empty list.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.realm.User

class GetUsersResponse(val users: List<User> = emptyList())
