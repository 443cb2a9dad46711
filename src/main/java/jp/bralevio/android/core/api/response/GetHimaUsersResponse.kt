/*
 * Holds a list of UserWrapper items, which defaults to an empty list when constructed without an
 * argument.
 */
package jp.bralevio.android.core.api.response

import jp.bralevio.android.core.model.UserWrapper

class GetHimaUsersResponse(val himaUsers: List<UserWrapper> = listOf())
