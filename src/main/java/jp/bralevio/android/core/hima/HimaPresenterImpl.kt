/*
 * Drives the hima screen: it loads users, turns hima on and routes navigation to the view's
 * navigator. Every assignment to users re-renders through the observable delegate, so loading and
 * showSelfFirst only replace the list. Network calls run on the io scheduler, deliver on the main
 * thread and hand their disposables to the view.
 */
package jp.bralevio.android.core.hima

import app.date.Clock
import app.paging.plusItem
import app.paging.withItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.error.AppError
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.UserWrapper
import jp.bralevio.common.view.Cooldown
import kotlin.properties.Delegates

class HimaPresenterImpl(
  private val view: HimaView,
  private val prefs: CorePreferences,
  private val appApi: AppApi,
  private val userInteractor: UserInteractor,
) : HimaPresenter {
  private val loader = Cooldown()
  /**
   * Fires on each assignment, even of an equal list; the initial empty value renders nothing.
   */
  private var users by Delegates.observable(emptyList<UserWrapper>()) { _, _, _ -> renderUsers() }

  override fun onMenuClick() {
    view.navigator.openNoArgFragment()
  }

  override fun startChat(userWrapper: UserWrapper) {
    // The !! throws for a wrapper without a user; loaded lists already exclude those through
    // HimaUsersMapper.
    view.navigator.openProfile(userWrapper.user!!.id, userWrapper.id)
  }

  override fun loadUsers() {
    val disposable = appApi.getHimaUsers(null, 10)
      .map(HimaUsersMapper)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({ users = it })
    view.addDisposable(disposable)
  }

  override fun turnOnHima() {
    // Turning on is allowed again only after 30 seconds have passed.
    val expiredTime = TimeUnit.SECONDS.toMillis(30)
    // E.g. last post at t and now t+20s: not older than 30s, so it returns without calling the
    // API.
    if (!Clock.instance.isOlderThan(prefs.lastHimaNowPostedTimeMillis, expiredTime)) return
    loader.setEnabled(false)
    showMutualChatNotice()

    val disposable = appApi.turnOnHima()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnTerminate { loader.setEnabled(true) }
      .subscribe({
        // Recorded only on success, so a failed attempt does not start the 30-second window.
        prefs.lastHimaNowPostedTimeMillis = Clock.instance.nowMillis()
        loader.startCooldown(expiredTime)
        showSelfFirst()
      }, {
        loader.setEnabled(true)
        if (AppError.errorType(it) == AppError.Type.BadRequest) {
          view.sharedState.showMessageResource(StringRes.hima_turn_on_error)
        } else {
          view.onError(it)
        }
      })
    view.addDisposable(disposable)
  }

  private fun showMutualChatNotice() {
    // Shown at most once, and only to mutualChat users: the flag is cleared before the message.
    if (!userInteractor.requireCurrentUser().mutualChat) return
    if (!prefs.shouldShowHimaNowMutualChatAlert) return
    prefs.shouldShowHimaNowMutualChatAlert = false
    view.sharedState.showMessageResource(StringRes.hima_mutual_chat_notice)
  }

  private fun renderUsers() {
    // The cooldown item leads the list; the footer is added only when there are users.
    val list = users.withItem(loader, 0)
    view.showUsers(if (users.isNotEmpty()) list.plusItem(FooterItem()) else list)
  }

  private fun showSelfFirst() {
    val user = userInteractor.requireCurrentUser()
    // E.g. [A, me, B] becomes [me, A, B]; filtering out entries equal to the current user prevents
    // a duplicate.
    users = listOf(UserWrapper(user = user)) + users.filter { it.user != user }
  }
}
