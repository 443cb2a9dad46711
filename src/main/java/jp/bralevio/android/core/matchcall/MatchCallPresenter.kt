/*
 * Runs a random-match voice call screen, from searching for a partner through the call itself.
 * requestMatchCall asks the repository for a match and either handles an immediate match or polls
 * for one; onMatchFound shows the incoming prompt, where one choice starts the call through
 * callManager and the other searches again. observeCallState then mirrors the manager's state onto
 * the view. pendingMatchId and conferenceCallId are shared state: a match id with no conference id
 * means a search is still open, which stopPendingSearch checks before cancelling. setCallEnabled
 * runs when the screen attaches and onStop when it leaves; attached gates the event streams.
 */
package jp.bralevio.android.core.matchcall

import app.rtc.EngineState
import app.support.ignoreResult as bind
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.R
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.error.AppError
import jp.bralevio.android.core.api.response.MatchCallResponse
import jp.bralevio.android.core.common.BlockUserPresenter
import jp.bralevio.android.core.common.ProfileMenuItem
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.gender.MatchCallRepository
import java.util.concurrent.TimeUnit

class MatchCallPresenter(
    private val view: MatchCallView,
    private val matchCallRepository: MatchCallRepository,
    private val userInteractor: UserRepository,
    private val blockUserPresenter: BlockUserPresenter,
    private val callManager: MatchCallManager,
    private val analytics: AppAnalytics
) : MatchCallController {

    /**
     * Holds request, poll, call-start and call-state subscriptions; clear() in stopPendingSearch
     * and onDestroy disposes them all at once, including an active call-state observer.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Match request being searched; non-null with a null conferenceCallId means the search can
     * still be cancelled.
     */
    private var pendingMatchId: Long? = null
    /**
     * Set when a match arrives; while set, stopPendingSearch does nothing and poll completion is
     * not treated as no-match.
     */
    private var conferenceCallId: Long? = null
    /**
     * Counts re-requests after expired or deleted match errors while polling; capped at 3 and
     * reset on a match or a cancel.
     */
    private var retryCount = 0
    /**
     * True while the manager is not IDLE or after acceptCall; lets setCallEnabled rebind lastCall
     * instead of searching again.
     */
    private var pendingResume = false
    private var callStateSubscription: Disposable? = null
    /**
     * Lets events from the volume, signal and mute streams through only between setCallEnabled and
     * onStop.
     */
    private var attached = false
    /**
     * Set just before a deliberate stopEngine so the IDLE state that follows does not show the
     * disconnected view; cleared on that IDLE.
     */
    private var idleHandled = false

    private fun requestMatchCall() {
        // Cleared first so a poll that completes without a match is reported as a failure.
        conferenceCallId = null
        view.startRingtoneAndVibration()
        analytics.logEvent("randomcall_start_search")
        // Each attempt waits one second, and only errors accepted by isMatchExpiredOrDeleted are
        // retried, up to 3 times; any other error goes straight to the request error dialog.
        addSubscription(matchCallRepository.requestMatchCall()
            .delay(1, TimeUnit.SECONDS)
            .retry(3, FunctionPredicate { isMatchExpiredOrDeleted(it) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val matchCallId = it.matchCall!!.id
                pendingMatchId = matchCallId
                // An immediate match skips polling; otherwise the returned id is polled.
                if (it.isMatched) {
                    onMatchFound(it)
                } else {
                    waitForMatch(matchCallId)
                }
            }, {
                showRequestErrorDialog()
            }))
    }

    private fun waitForMatch(matchCallId: Long) {
        addSubscription(matchCallRepository.pollMatchCall(matchCallId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Unmatched emissions are ignored, so polling continues until a match, an error or
                // completion.
                if (it.isMatched) {
                    onMatchFound(it)
                }
            }, {
                analytics.logEvent("randomcall_no_match")
                // With retryCount 0 an expired match clears pendingMatchId, so it is not deleted
                // later, raises retryCount to 1 and re-requests; at retryCount 3 it falls through
                // to cancel and the error dialog.
                if (retryCount < 3 && isMatchExpiredOrDeleted(it)) {
                    pendingMatchId = null
                    retryCount++
                    requestMatchCall()
                    return@subscribe
                }
                stopPendingSearch()
                showRequestErrorDialog()
            }, {
                // After a match conferenceCallId is set, so only a stream that ends without one
                // counts as no match.
                if (conferenceCallId == null) {
                    analytics.logEvent("randomcall_no_match")
                    stopPendingSearch()
                    showRequestErrorDialog()
                }
            }))
    }

    private fun onMatchFound(response: MatchCallResponse) {
        retryCount = 0
        val conferenceCall = response.conferenceCall!!
        conferenceCallId = conferenceCall.id
        val me = userInteractor.getCurrentUser()!!
        val matchCall = response.matchCall!!
        // The opponent entry may be the current user; take the other side then
        val opponentUser = if (matchCall.opponent!!.id == me.id) {
            matchCall.user
        } else  {
            matchCall.opponent
        }!!
        // The first callback starts the call and watches its state once it is up; the second ends
        // any running engine and starts a new search.
        view.showIncomingCall(opponentUser, 10, {
            analytics.logEvent("randomcall_match")
            addSubscription(callManager.startCall(conferenceCall.id, opponentUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    observeCallState()
                }, {
                    // The join error dialog can replay onMatchFound with this same response.
                    showJoinErrorDialog(response)
                }))
        }, {
            // stopEngine runs only when the engine is active; idleHandled keeps the resulting IDLE
            // from showing the disconnected view.
            if (callManager.state != MatchCallManager.CallState.IDLE) {
                idleHandled = true
                callManager.stopEngine()
            }
            view.dismissIncomingCallDialog()
            stopPendingSearch()
            // requestMatchCall resets conferenceCallId, so the next match is handled as a fresh
            // search.
            requestMatchCall()
        })
    }

    private fun observeCallState() {
        // Disposing the previous observer keeps a single one updating the view; the new one is
        // also tracked in subscriptions.
        callStateSubscription?.dispose()
        val disposable = callManager.stateSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Any state other than IDLE marks the call as resumable.
                pendingResume = it != MatchCallManager.CallState.IDLE
                when (it) {
                    MatchCallManager.CallState.IDLE -> {
                        if (!idleHandled) {
                            view.showDisconnected()
                        }
                        idleHandled = false
                    }
                    MatchCallManager.CallState.CALLING -> {
                        // currentCall is asserted non-null whenever the state is CALLING.
                        bindCallState(callManager.currentCall!!)
                        view.showCallStarted()
                    }
                    else -> {
                    }
                }
            }
        callStateSubscription = disposable
        addSubscription(disposable)
    }

    private fun stopPendingSearch(): Boolean {
        pendingMatchId?.let {
            // Only cancels before a conference is assigned; once matched it returns false, and
            // dismiss stops the engine instead.
            if (conferenceCallId == null) {
                pendingMatchId = null
                retryCount = 0
                subscriptions.clear()
                analytics.logEvent("randomcall_cancel_search")
                // The delete is fire-and-forget and not tracked, so the clear() above does not
                // dispose it.
                matchCallRepository.deleteMatchCall(it)
                    .subscribeOn(Schedulers.io())
                    .subscribe().bind()
                return true
            }
        }
        return false
    }

    private fun bindCallState(call: MatchCallInfo) {
        view.dismissIncomingCallDialog()
        view.stopRingtoneAndVibration()
        view.showOpponent(call.opponentUser)
        // isChannelEmpty is inverted: the mic button shows as active when the channel is not
        // empty.
        view.setMicButtonActivated(!callManager.isChannelEmpty)
        view.setSpeakerEnabled(callManager.isSpeakerOn)
        // The BGM button needs both isConnected and the engine's BGM state being Playing.
        view.setBgmButtonActivated(isConnected && isCallConnected)
    }

    private fun showJoinErrorDialog(response: MatchCallResponse) {
        view.stopRingtoneAndVibration()
        view.dialogPresenter.showAlert(false, message = R.string.match_call_join_error,
            positiveButton = R.string.try_again, negativeButton = R.string.cancel, onPositive = {
                view.startRingtoneAndVibration()
                onMatchFound(response)
            }, onNegative = {
                view.closeScreen()
            })
    }

    private fun showRequestErrorDialog() {
        view.dismissIncomingCallDialog()
        view.stopRingtoneAndVibration()
        view.dialogPresenter.showAlert(false, message = R.string.match_call_request_error,
            positiveButton = R.string.ok, negativeButton = R.string.cancel, onPositive = {
                requestMatchCall()
            }, onNegative = {
                view.closeScreen()
            })
    }

    private fun showConnectErrorDialog() {
        view.stopRingtoneAndVibration()
        view.dialogPresenter.showAlert(false, message = R.string.connect_error_message,
            positiveButton = R.string.ok, negativeButton = R.string.cancel, onPositive = {
                requestMatchCall()
            }, onNegative = {
                view.closeScreen()
            })
    }

    /**
     * True only while the engine reports BgmState.Playing.
     */
    private val isCallConnected: Boolean
        get() = callManager.engine.state.state is EngineState.BgmState.Playing

    /**
     * Forbidden and NotFound count as an expired or deleted match; both retry paths use this
     * check.
     */
    private fun isMatchExpiredOrDeleted(e: Throwable): Boolean {
        val errorResponse = AppError.errorResponse(e)
        val errorType = AppError.errorType(e, errorResponse?.errorCode)
        return errorType == AppError.Type.Forbidden || errorType == AppError.Type.NotFound
    }

    private fun addSubscription(subscription: Disposable) {
        subscriptions.add(subscription)
    }

    private fun observeVolumeChanges() {
        // These streams are held by the view, not by subscriptions, so stopPendingSearch and
        // onDestroy leave them alone.
        view.addDisposable(callManager.volumeChanges
            .observeOn(AndroidSchedulers.mainThread())
            .filter { attached }
            .subscribe {
                // Each event carries a user id and its volume.
                val (userId, volume) = it
                view.setVoiceVolume(userId, volume)
            })
    }

    private fun observeAudioMute() {
        view.addDisposable(callManager.badSignalEvents
            .observeOn(AndroidSchedulers.mainThread())
            .filter { attached }
            .subscribe {
                view.setBadSignalWarningVisible(it)
            })
    }

    private fun observeCameraSwitch() {
        view.addDisposable(callManager.mutedSpeakingEvents
            .observeOn(AndroidSchedulers.mainThread())
            .filter { attached }
            .subscribe {
                // Each event shows the warning; startCall hides it again.
                view.showMutedSpeakingWarning(true)
            })
    }

    private fun observeVideoMute() {
        view.addDisposable(callManager.opponentMutedEvents
            .observeOn(AndroidSchedulers.mainThread())
            .filter { attached }
            .subscribe {
                view.setOpponentMuted(it)
            })
    }

    override fun show() {
        // Without a current call, no sheet is shown.
        val opponentUser = callInfo?.opponentUser ?: return
        view.dialogPresenter.showActionSheet(mapOf(
            ProfileMenuItem.PROFILE_BLOCK to {
                analytics.logEvent("user_report_sheet_block_click")
                blockUserPresenter.showBlockConfirm(opponentUser, false) {
                    // Blocking and reporting both set isAccepting to false before dismiss ends the
                    // call.
                    callManager.isAccepting = false
                    dismiss()
                }
            },
            ProfileMenuItem.PROFILE_REPORT to {
                analytics.logEvent("user_report_sheet_report_click")
                view.dialogPresenter.showAlert(title = R.string.report, message = R.string.match_call_report,
                    positiveButton = R.string.report_confirm, negativeButton = R.string.cancel, onPositive = {
                        callManager.isAccepting = false
                        dismiss()
                        view.navigator.reportUser(opponentUser)
                    })
            }
        ))
    }

    override fun dismiss() {
        view.stopRingtoneAndVibration()
        // A pending search is cancelled and the screen closed; otherwise the engine stops, and its
        // IDLE state reaches the view through observeCallState.
        if (stopPendingSearch()) {
            view.closeScreen()
        } else {
            callManager.stopEngine()
        }
    }

    override fun setCallEnabled(animated: Boolean) {
        observeVideoMute()
        observeCameraSwitch()
        observeAudioMute()
        observeVolumeChanges()
        // Cases in order: an active call is observed again; an idle manager with animated shows
        // the connect error; a resumable lastCall is rebound; otherwise a new search starts.
        if (callManager.state != MatchCallManager.CallState.IDLE) {
            observeCallState()
        } else if (animated) {
            showConnectErrorDialog()
        } else if (pendingResume && callManager.lastCall != null) {
            bindCallState(callManager.lastCall!!)
            observeCallState()
        } else {
            view.showWaiting(matchCallRepository.getPartnerGender())
            requestMatchCall()
        }
        attached = true
        view.hideFloatingCallButton()
    }

    override val callInfo: MatchCallInfo?
        get() = callManager.currentCall

    override fun startCall() {
        // Toggles the channel flag; the mic button shows the inverse, and the muted-speaking
        // warning is hidden.
        callManager.isChannelEmpty = !callManager.isChannelEmpty
        view.setMicButtonActivated(!callManager.isChannelEmpty)
        view.showMutedSpeakingWarning(false)
    }

    override fun acceptCall() {
        // A later setCallEnabled with an idle manager will then rebind lastCall.
        pendingResume = true
    }

    override fun cancelCall() {
        // Toggles the speaker and mirrors the new value on the view.
        callManager.isSpeakerOn = !callManager.isSpeakerOn
        view.setSpeakerEnabled(callManager.isSpeakerOn)
    }

    override val isConnected: Boolean
        get() = userInteractor.requireCurrentUser().id < callInfo?.opponentUser?.id ?: 0L

    override val remainingSeconds: Long
        get() = callManager.callDuration

    override fun onDestroy() {
        view.stopRingtoneAndVibration()
        // Only subscriptions are cleared; observers held by the view are not touched here.
        subscriptions.clear()
    }

    override fun onStop() {
        view.dismissIncomingCallDialog()
        view.stopRingtoneAndVibration()
        // An open search is cancelled, but an active call keeps running: only its state observer
        // is disposed and the floating button is shown.
        stopPendingSearch()
        callStateSubscription?.dispose()
        attached = false
        if (callManager.state != MatchCallManager.CallState.IDLE) {
            view.showFloatingCallButton()
        }
    }
}
