/*
 * Listens for call-end events and decides where the post-call thank-you dialog appears. ON_CREATE
 * subscribes to the call manager's event stream on the main thread. Each accepted event either
 * shows the dialog at once, if the owner is resumed, or saves the opponent user in preferences.
 * onResume then shows any saved user. Showing the dialog clears the saved user, so it appears only
 * once. ON_DESTROY disposes the subscription.
 */
package jp.bralevio.android.core.matchcall

import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.events.MatchCallEndedEvent as MatchedUserEvent
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.model.realm.User
import org.koin.core.KoinComponent
import org.koin.core.inject
import app.support.AdLogger as Logger
import app.support.toJson
import app.support.withArgs

/**
 * 通話後のthank youダイアログをどこの画面(Activityまたはfragment)で表示するか決まります
 * 通話終了イベントを受け取り、画面表示中ならダイアログを表示し、そうでなければ画面復帰時に表示します。
 */
class MatchCallEndSignalObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager
) : LifecycleObserver, KoinComponent {

    /** データソース */
    private val matchCallSource: MatchCallManager by inject()

    /** 通話後のサンキューダイアログ表示用のユーザー情報を保存しておく */
    private val preferences: CorePreferences by inject()

    /** ユーザー情報 */
    private val session: UserRepository by inject()

    /** 通話後のサンキューダイアログ表示用のサブスクリプション */
    private var subscription: Disposable? = null

    /** lifecycle events */
    //region life cycles
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // 通話が終了するイベントを受け取る
        subscription =
            matchCallSource.eventSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Events are observed on the main thread, so the lifecycle-state check and the
                // fragment transaction in the handler both run there.
                onMatchCallEnded(it)
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Stops event delivery after destroy, so the handler no longer adds fragments through this
        // owner's fragment manager.
        disposeSubscription()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Without a current user the saved opponent is left in preferences and can still be shown
        // on a later resume once a user exists.
        if (isUserMissing) return

        // The saved user is written by onMatchCallEnded while the screen is not resumed.
        preferences.matchCallOpponentUser?.let {
            showThankYouDialog(it)
        }
    }
    //endregion

    private val isUserMissing: Boolean
        get() = session.getCurrentUser() == null

    //region event handles
    /**
     * 通話終了イベントを受け取った時の処理
     */
    private fun onMatchCallEnded(event: MatchedUserEvent) {
        if (isUserMissing) return

        // Events that arrive while the manager is not accepting are dropped entirely, not saved
        // for later.
        if (matchCallSource.isAccepting.not()) return

        // Only RESUMED counts as visible. A STARTED but paused owner saves the user instead. A
        // second event before resume overwrites the first, so only the latest opponent is shown.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            showThankYouDialog(event.opponentUser)
        } else {
            /**
             * 画面が表示中でない場合は、復帰時に表示するため保存しておく
             */
            preferences.matchCallOpponentUser = event.opponentUser
        }
    }

    /** ダイアログ表示 */
    private fun showThankYouDialog(user: User) {
        val fragment = MatchCallThankYouDialogFragment()
        // The user travels as a JSON string in the arguments. The dialog parses it back in its
        // partner property.
        fragment.withArgs(MatchCallThankYouDialogFragment.Args(toJson(user)))

        val tag = MatchCallThankYouDialogFragment::class.java.name

        // commitAllowingStateLoss lets the dialog be added even after state was saved. Any
        // exception is caught and logged only when the logger level is 1 or higher.
        runCatching {
            fragmentManager.beginTransaction().apply {
                add(fragment, tag)
            }.commitAllowingStateLoss()
        }.onFailure {
            if (Logger.level >= 1) {
                Log.e(Logger.tag(fragment), Logger.format("showAllowingStateLoss error $it"))
            }
        }

        // Cleared even when the commit threw, so a failed show is not retried on the next resume.
        preferences.matchCallOpponentUser = null
    }
    //endregion

    /**
     * 通話終了のイベント受信を破棄
     */
    private fun disposeSubscription() {
        subscription?.dispose()
        // Nulling the field makes a repeated dispose call a no-op.
        subscription = null
    }
}
