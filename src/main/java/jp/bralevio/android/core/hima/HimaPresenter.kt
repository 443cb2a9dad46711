/*
 * User-facing actions of the hima screen, implemented by HimaPresenterImpl.
 */
package jp.bralevio.android.core.hima

import jp.bralevio.android.core.model.UserWrapper

interface HimaPresenter {
  fun onMenuClick()
  fun startChat(userWrapper: UserWrapper)
  fun loadUsers()
  fun turnOnHima()
}
