/*
 * On each resume, fetches the signed-in user's profile and clears the local ban once that fetch
 * completes; it does nothing when no user is signed in, and a failed fetch leaves the ban
 * untouched.
 */
package jp.bralevio.android.core.ban

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.support.logD
import app.support.ignoreResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.interactor.UserInteractor

class BanLifecycleObserver(private val ban: BanStatus, private val userInteractor: UserInteractor) :
  LifecycleObserver {
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onResume() {
    refreshBanState()
  }

  private fun refreshBanState() {
    val user = userInteractor.currentUser
    if (user != null) {
      logD { "refreshing ban state" }

      // ignoreElement drops the profile itself, so only successful completion matters, and
      // clearBan then runs on the main thread.
      userInteractor.getUserProfile(user.id)
        .ignoreElement()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(ban::clearBan)
        .ignoreResult()
    }
  }
}
