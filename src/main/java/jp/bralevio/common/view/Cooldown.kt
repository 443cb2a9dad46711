package jp.bralevio.common.view

import app.date.Clock
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class Cooldown {

    /**
     * Starts as Enabled and replays the latest state to each new subscriber.
     */
    private val stateChangesSubject: BehaviorSubject<State> = BehaviorSubject.createDefault(State.Enabled)
    var cooldownStart: Long = 0L
        private set
    private var timer: Disposable? = null

    val states: Observable<State> =
        stateChangesSubject
            .hide()
            .distinctUntilChanged()

    fun setEnabled(isEnabled: Boolean) {
        timer?.dispose()
        stateChangesSubject.onNext(if (isEnabled) State.Enabled else State.Disabled)
    }

    fun startCooldown(cooldownMs: Long) {
        // Set before emitting so that subscribers read the new start time.
        cooldownStart = Clock.instance.nowMillis()
        stateChangesSubject.onNext(State.Cooldown(cooldownMs))

        // The timer emits Enabled on the RxJava computation scheduler, off the main thread. A new
        // cooldown replaces the timer of an earlier one, which would otherwise end it early.
        timer?.dispose()
        timer = Completable.timer(cooldownMs, TimeUnit.MILLISECONDS).subscribe {
            stateChangesSubject.onNext(State.Enabled)
        }
    }

    sealed class State {
        object Enabled : State()
        object Disabled : State()
        class Cooldown(val durationMillis: Long) : State()
    }
}
