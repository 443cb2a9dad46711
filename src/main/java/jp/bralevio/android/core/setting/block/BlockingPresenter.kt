/*
 * Loads blocked users page by page from the API and removes them on unblock. It keeps the current
 * list in blockedUsers and pushes every change to the view through setBlockedUsers. Requests run
 * on the io scheduler and deliver on the main thread, and each subscription is handed to the view
 * with addDisposable.
 */
package jp.bralevio.android.core.setting.block

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.GetUsersResponse
import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.model.realm.User

class BlockingPresenter(
    private val view: BlockingView,
    private val api: AppApi,
    private val userInteractor: UserRepository
) : Presenter {

  /**
   * The last list sent to the view; appended pages and removed users are computed from it.
   */
  private var blockedUsers: List<User> = emptyList()

  override fun loadPage(page: Int) = fetchBlockedUsers(page)

  fun fetchBlockedUsers(page: Int = 0) {
    // With no current user, nothing is requested: the list is cleared and progress is hidden.
    if (userInteractor.getCurrentUser() == null) {
      setBlockedUsers(emptyList())
      view.hideProgress()
      return
    }
    val subscription = api.getBlockedUsers(page)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally { view.hideProgress() }
        .subscribe(
            Consumer<GetUsersResponse> { response ->
              if (page == 0) {
                view.hideProgress()
                // Page 0 replaces the held list, as on the first load or a refresh.
                setBlockedUsers(response.users)
              } else {
                // Later pages append: with 20 users held and 20 returned for page 1, the view
                // receives 40.
                setBlockedUsers(blockedUsers + response.users)
              }
            },
            Consumer<Throwable> { error -> view.showError(error) })
    view.addDisposable(subscription)
  }

  fun unblock(user: User) {
    // On success the user is removed with List minus, which drops only the first element equal to
    // user.
    val subscription = api.unblockUser(user.id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { setBlockedUsers(blockedUsers - user) },
            Consumer<Throwable> { error -> view.showError(error) })
    view.addDisposable(subscription)
  }

  private fun setBlockedUsers(users: List<User>) {
    // Stores the list before notifying, so blockedUsers always matches what the view was last
    // given.
    blockedUsers = users
    view.showBlockedUsers(users)
  }
}
