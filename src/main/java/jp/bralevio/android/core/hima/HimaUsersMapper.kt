/*
 * Converts a hima users response into wrappers, dropping entries without a user so startChat's
 * user!! holds for loaded items.
 */
package jp.bralevio.android.core.hima

import io.reactivex.functions.Function
import jp.bralevio.android.core.api.response.GetHimaUsersResponse
import jp.bralevio.android.core.model.UserWrapper

internal object HimaUsersMapper : Function<GetHimaUsersResponse, List<UserWrapper>> {
  override fun apply(response: GetHimaUsersResponse) = response.himaUsers.filter { it.user != null }
}
