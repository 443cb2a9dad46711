/*
 * Runs the voice-call screen: it wires the on-screen buttons to CallManager, turns call state into
 * status text and button visibility, and animates a ripple from voice-level events. While the
 * screen is resumed it subscribes to the manager's state stream. Each emission goes through
 * setState, which starts or stops a one-second timer and refreshes the text and controls. onPause
 * drops that subscription and the timer, then hands the call to a floating overlay service;
 * onResume stops the service and subscribes again. The resumed flag gates every event stream, and
 * the user loaded from the profile API feeds the overlay and the block and report actions.
 */
package jp.bralevio.android.core.call

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.rtc.EngineState
import app.util.format.DurationFormatter
import app.support.putArgs
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.call.floatingbutton.FloatCallViewService
import jp.bralevio.android.core.call.floatingbutton.OverlayPermissionHelper
import jp.bralevio.android.core.common.BlockUserPresenter
import jp.bralevio.android.core.common.ProfileMenuItem
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.android.core.moderation.CallViewHelper
import jp.bralevio.common.view.animateWithDuration
import jp.bralevio.common.view.setOnClick as onClick
import jp.bralevio.common.view.setOnThrottledClick as onThrottledClick
import jp.bralevio.common.view.animateScale as scale
import jp.bralevio.common.view.lazyNone as unsafeLazy
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.util.concurrent.TimeUnit

class VoiceActivity : BaseActivity() {
    private val appApi: AppApi by inject()
    private val callManager: CallManager by inject()
    private val viewHelper: CallViewHelper by inject()
    /**
     * The presenter is resolved with this activity as its parameter, so its block confirmation is
     * shown against this screen.
     */
    private val blockManager: BlockUserPresenter by inject { parametersOf(this) }
    private val analytics: AppAnalytics by inject()
    /**
     * Built eagerly when the activity is constructed, with the activity passed for both arguments.
     * It is bound in onCreate and asked about overlay permission before the floating service
     * starts.
     */
    private val floatingButton = OverlayPermissionHelper(this, this)
    /**
     * Resolved on first use, in bindUser, with a named qualifier taken from viewHelper.activity
     * and this activity as its parameter.
     */
    private val imageLoader: ImageLoader by unsafeLazy {
        get<ImageLoader>(named(viewHelper.activity)) { parametersOf(this) }
    }

    /**
     * Kept apart from the disposables registered through addDisposable so that onPause can cancel
     * only the state stream.
     */
    private var stateSubscription: Disposable? = null
    private var timerSubscription: Disposable? = null
    /**
     * Read by the filters in the observe* streams, so volume, mute, signal and mic events that
     * arrive while paused are dropped rather than queued.
     */
    private var resumed = false
    /**
     * Stays null until the profile request in onResume succeeds; every reader handles null by
     * skipping its user-dependent step.
     */
    private var user: User? = null

    // Keeps the call running in the background instead of closing the screen
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_voice)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        viewHelper.run {
            setupBgmButton(findViewById<ImageView>(ViewIds.buttonBgm))
            setupMicButton(findViewById<ImageView>(ViewIds.buttonMicOff))
            setupSpeakerButton(findViewById<ImageView>(ViewIds.buttonSpeakerOn))
            setupAcceptButton(findViewById<ImageView>(ViewIds.buttonAccept))
            setupWaitingRipple(findViewById<View>(ViewIds.viewCallWaitingRipple))
            setupVoiceRipple(findViewById<View>(ViewIds.viewVoiceCallRipple))
        }

        // Video-only controls are not used in a voice call
        listOf(findViewById<ImageView>(ViewIds.buttonSwitchCamera), findViewById<ImageView>(ViewIds.buttonVideoOff))
                .forEach { it.visibility = View.GONE }

        findViewById<ImageView>(ViewIds.buttonInfo).onThrottledClick(::onMenuClick)

        // Throttled clicks guard navigation and hang-up against double taps, while the mic,
        // speaker and BGM toggles use plain clicks.
        findViewById<ImageView>(ViewIds.buttonSetting).onThrottledClick(navigator::goCallAudioSettings)

        findViewById<ImageView>(ViewIds.buttonMicOff).onClick(::onMicrophoneButtonClick)
        findViewById<ImageView>(ViewIds.buttonSpeakerOn).onClick(::onSpeakerButtonClick)
        findViewById<ImageView>(ViewIds.buttonBgm).onClick(navigator::goBgmSettings)
        findViewById<ImageView>(ViewIds.buttonHang).onThrottledClick(callManager::hang)
        findViewById<ImageView>(ViewIds.buttonAccept).onThrottledClick {
            // Record-audio permission is requested at tap time; the call is answered only when it
            // is granted, and otherwise a message is shown and the call keeps ringing.
            RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe { granted: Boolean ->
                if (granted) {
                    callManager.answer()
                } else {
                    sharedState.showMessageResource(StringRes.permission_record_audio_denied)
                }
            }
        }

        // These four streams are subscribed once for the activity's lifetime, unlike the state
        // stream, which is renewed on each resume.
        observeVolume()
        observeMuteState()
        observeBadSignal()
        observeMicWarning()

        floatingButton.bind()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest launch when the
        // activity is brought back.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        stateSubscription?.dispose()
        stateSubscription = null
        stopCallTimer()
        // Called after the timer stops; it starts the overlay only when a call is ongoing and
        // overlay drawing is allowed.
        startFloatingService()

        resumed = false
    }

    override fun onResume() {
        super.onResume()
        // Stopping the overlay first keeps the floating button from showing on top of the full
        // call screen.
        stopFloatingService()

        // Emissions are moved to the main thread because setState touches views.
        val disposable = callManager.stateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::setState)
        addDisposable(disposable)
        stateSubscription = disposable


        // The profile is fetched again on every resume while a call is active; if the response has
        // no user, the earlier user and bindings stay as they were.
        callManager.activeCall?.let { activeCall ->
            val profileDisposable = appApi.getUserProfile(activeCall.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { response ->
                        response.user?.let(::bindUser)
                    }
            addDisposable(profileDisposable)
        }

        // Set last, so events filtered on resumed start passing only after the state subscription
        // and the profile request are in place.
        resumed = true
    }

    private fun setState(state: CallController.CallState) {
        when (state) {
            // startCallTimer disposes any running timer first, so repeated CONNECTING or ACCEPTED
            // emissions never stack timers.
            CallManager.State.CONNECTING,
            CallManager.State.ACCEPTED -> {
                startCallTimer()
            }
            CallManager.State.ENDED -> {
                stopCallTimer()
                // The timer stops before finish is scheduled, so the last duration shown stays
                // fixed during the one-second delay.
                scheduleFinish()
            }
            else -> {
            }
        }

        updateStatusText()
        updateControls()
    }

    private fun updateStatusText() {
        // Reads callManager.state rather than the emitted value, so the timer ticks and setState
        // both show the manager's current state.
        findViewById<TextView>(ViewIds.textCallStatus).text = when (callManager.state) {
            CallManager.State.CALLING -> {
                getString(StringRes.call_status_calling)
            }
            CallManager.State.IDLE,
            CallManager.State.RINGING -> {
                getString(StringRes.call_status_waiting)
            }
            CallManager.State.CONNECTING -> {
                getString(StringRes.call_status_connecting)
            }
            else -> {
                // Every other state, including ACCEPTED and ENDED, shows the elapsed call
                // duration, refreshed once a second by the timer.
                DurationFormatter.format(callManager.callDuration)
            }
        }
    }

    private fun updateControls() {
        val state = callManager.state
        // Requires an active call, because `!!` throws if activeCall is null when setState or a
        // button click reaches here.
        val call = callManager.activeCall!!
        // The BGM button is usable once the call is accepted, by its owner (the caller): only the
        // owner's engine mixes the BGM and tells the other side.
        val incomingAccepted = call.isOwner && (state == CallManager.State.ACCEPTED)

        findViewById<ImageView>(ViewIds.buttonAccept).visibility = when (state) {
            CallManager.State.RINGING -> View.VISIBLE
            // In CONNECTING the accept button keeps its current visibility: it stays shown if
            // RINGING showed it and stays hidden for the caller.
            CallManager.State.CONNECTING ->
                if (findViewById<ImageView>(ViewIds.buttonAccept).visibility == View.VISIBLE) View.VISIBLE else View.GONE
            else -> View.GONE
        }

        listOf(
                findViewById<ImageView>(ViewIds.buttonMicOff),
                findViewById<ImageView>(ViewIds.buttonSpeakerOn),
                findViewById<ImageView>(ViewIds.buttonBgm)
        ).forEach { imageView: ImageView ->
            imageView.visibility = when (state) {
                CallManager.State.ACCEPTED,
                CallManager.State.CONNECTING -> {
                    View.VISIBLE
                }
                // When the call ends, the buttons keep whatever visibility they had, so the layout
                // does not jump during the delay before finish.
                CallManager.State.ENDED ->
                    if (imageView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                else -> View.GONE
            }
        }

        findViewById<ImageView>(ViewIds.buttonMicOff).apply {
            isActivated = !callManager.hasNoRemoteUsers
        }
        findViewById<ImageView>(ViewIds.buttonSpeakerOn).apply {
            isActivated = callManager.isMuted
        }

        // In IDLE these four buttons are dimmed to half opacity and disabled; any other state
        // restores full opacity and enables them.
        listOf(
                findViewById<ImageView>(ViewIds.buttonMicOff),
                findViewById<ImageView>(ViewIds.buttonSpeakerOn),
                findViewById<ImageView>(ViewIds.buttonAccept),
                findViewById<ImageView>(ViewIds.buttonHang)
        ).forEach { imageView: ImageView ->
            imageView.alpha = if (state === CallManager.State.IDLE) 0.5f else 1f
            imageView.isEnabled = state !== CallManager.State.IDLE
        }
        findViewById<ImageView>(ViewIds.buttonBgm).apply {
            isEnabled = incomingAccepted
            // The button is shown as active only when it is enabled and the engine's BGM state is
            // Playing.
            isActivated = incomingAccepted && callManager.engine.state.state is EngineState.BgmState.Playing
        }
    }

    private fun startFloatingService() {
        if (callManager.isCallOngoing && floatingButton.canDrawOverlay()) {
            val intent = Intent(this, FloatCallViewService::class.java)
            // The overlay gets the call mode plus the user's thumbnail and gender, which are both
            // null if the profile has not loaded yet.
            startService(intent.putArgs(FloatCallViewService.Args(FloatCallViewService.CallMode.Voice, user?.profileIconThumbnail, user?.gender)))
        }
    }

    private fun stopFloatingService() {
        val intent = Intent(this, FloatCallViewService::class.java)
        stopService(intent)
    }

    private fun observeVolume() {
        addDisposable(
                callManager.volumeEvents
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { resumed }
                        .subscribe { animateRipple(it.second.toFloat()) }
        )
    }

    private fun observeMuteState() {
        addDisposable(
                callManager.muteStateEvents()
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { resumed }
                        .subscribe { pair ->
                            if (pair.first == callManager.activeCall?.id?.toString()) {
                                // The flag is inverted first, so an event whose second value is
                                // false shows the mute overlay.
                                showMuteState(!pair.second)
                            }
                        }
        )
    }

    private fun observeBadSignal() {
        addDisposable(
                callManager.badSignalEvents
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { resumed }
                        .subscribe(::showBadSignal)
        )
    }

    private fun observeMicWarning() {
        addDisposable(
                callManager.mutedSpeakingEvents
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { resumed }
                        .subscribe {
                            showMicOffWarning(true)
                        }
        )
    }

    // Pulses the ripple in proportion to the voice level, then fades it out
    private fun animateRipple(level: Float) {
        // Levels at or below 0.05 are ignored, so background noise does not pulse the ripple.
        if (level <= 0.05f) {
            return
        }
        findViewById<View>(ViewIds.viewVoiceCallRipple).alpha = 1f
        findViewById<View>(ViewIds.viewVoiceCallRipple)
                .animateWithDuration(500L)
                .scale((level * 3.0f).coerceAtMost(1.3f))
                .withEndAction {
                    findViewById<View>(ViewIds.viewVoiceCallRipple)
                            .animateWithDuration(500L)
                            .scale(1f)
                            .withEndAction { findViewById<View>(ViewIds.viewVoiceCallRipple).alpha = 0f }
                }
    }

    private fun onMicrophoneButtonClick() {
        callManager.setAudioEnabled(!callManager.hasNoRemoteUsers)
        // Any mic warning is hidden as soon as the button is pressed, and the controls are redrawn
        // at once instead of waiting for the next state emission.
        showMicOffWarning(false)
        updateControls()
    }

    private fun onSpeakerButtonClick() {
        callManager.setVideoEnabled(!callManager.isMuted)
        // Redraws the controls so the speaker button's activated state matches the manager's new
        // value immediately.
        updateControls()
    }

    private fun showMicOffWarning(show: Boolean) {
        findViewById<TextView>(ViewIds.textWarningMicOff).visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            // A shown warning hides itself after 4000 ms through a delayed post on the same view.
            findViewById<TextView>(ViewIds.textWarningMicOff).postDelayed({ showMicOffWarning(false) }, 4000)
        }
    }

    private fun showBadSignal(showing: Boolean) {
        findViewById<TextView>(ViewIds.textWarningBadSignal).visibility = if (showing) View.VISIBLE else View.GONE
    }

    private fun showMuteState(muted: Boolean) {
        findViewById<View>(ViewIds.backgroundImageMute).visibility = if (muted) View.VISIBLE else View.GONE
        findViewById<ImageView>(ViewIds.imageMute).visibility = if (muted) View.VISIBLE else View.GONE
        // The voice ripple is hidden while the mute overlay is shown and visible otherwise.
        findViewById<View>(ViewIds.viewVoiceCallRipple).visibility = if (muted) View.GONE else View.VISIBLE
    }

    // Refreshes the status text every second while the call is running
    private fun startCallTimer() {
        stopCallTimer()
        // interval(1, 1, SECONDS) first fires one second after subscribing and then every second;
        // each tick redraws the status text on the main thread.
        timerSubscription = Observable
                .interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateStatusText() }
    }

    private fun stopCallTimer() {
        timerSubscription?.dispose()
        timerSubscription = null
    }

    /**
     * Posting through the hang button's view runs finish on the main thread one second later. The
     * runnable is also returned to the caller.
     */
    private fun scheduleFinish(): Runnable {
        val action = Runnable { finish() }
        findViewById<ImageView>(ViewIds.buttonHang)
                .postDelayed(action, 1000)
        return action
    }

    private fun onMenuClick() {
        // Logs the analytics event, then opens the block confirmation with hang-up as its
        // callback; if the profile has not loaded, only the event is logged.
        val blockItemAction: () -> Unit = {
            analytics.logEvent("user_report_sheet_block_click")
            user?.let { blockManager.showBlockConfirm(it, false, callManager::hang) }
        }
        val reportItemAction: () -> Unit = {
            analytics.logEvent("user_report_sheet_report_click")
            sharedState.showAlertWithResources(
                    titleRes = StringRes.report_dialog_title,
                    messageRes = StringRes.report_dialog_message,
                    positiveRes = StringRes.report,
                    negativeRes = StringRes.cancel,
                    onPositiveButtonClick = {
                        callManager.hang()
                        user?.let { navigator.reportUser(it) }
                    })
        }
        val items = mapOf(
                ProfileMenuItem.PROFILE_BLOCK to blockItemAction,
                ProfileMenuItem.PROFILE_REPORT to reportItemAction)
        sharedState.showActionSheet(items)
    }

    private fun bindUser(user: User) {
        // Stored for use by the floating overlay and the menu actions, as well as bound to the
        // nickname and image views here.
        this.user = user
        findViewById<TextView>(ViewIds.textNickname).text = user.nickname
        val imgView = findViewById<ImageView>(ViewIds.imagePlaceholderCallVoice)
        imageLoader.loadProfileImage(user, imgView)
    }
}
