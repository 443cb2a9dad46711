/*
 * Runs the screen for a match voice call. An injected MatchCallController receives this activity
 * as its view and calls back through MatchCallView to switch between the waiting and connected
 * layouts, show the incoming-call dialog, ring and vibrate, and start or stop the floating call
 * service. While a call is shown, a one-second RxJava interval rewrites the status text from
 * presenter.remainingSeconds. The media player, dialog and timer subscription are kept in fields
 * across callbacks, and the matching stop, dismiss or cancel methods release them.
 */
package jp.bralevio.android.core.matchcall

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import app.support.putArgs
import app.util.format.DurationFormatter as leadingZerosMinsSecFormat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.call.floatingbutton.FloatCallViewService
import jp.bralevio.android.core.call.floatingbutton.OverlayPermissionHelper
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.moderation.CallViewHelper
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.animateWithDuration
import jp.bralevio.common.view.setOnClick as onClick
import jp.bralevio.common.view.onToggleClick
import jp.bralevio.common.view.animateScale as scale
import jp.bralevio.common.view.lazyNone as unsafeLazy
import kotlinx.android.synthetic.main.activity_match_call.*
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.io.IOException
import java.util.concurrent.TimeUnit

class MatchCallActivity : BaseActivity(), MatchCallView {

    companion object {
        const val EXTRA_REJOIN_CALL = "EXTRA_REJOIN_CALL"

        /**
         * Sets EXTRA_REJOIN_CALL to true. onStart reads the extra with a default of false, so an
         * intent built without this helper reports false.
         */
        fun createIntent(context: Context): Intent = Intent(context, MatchCallActivity::class.java)
            .putExtra(
                EXTRA_REJOIN_CALL,
                true,
            )
    }

    /**
     * parametersOf(this) hands this activity to the controller as its view. The controller is
     * resolved on first use.
     */
    private val presenter: MatchCallController by inject { parametersOf(this) }
    private val viewHelper: CallViewHelper by inject()
    private val repository: ButtonStyler by inject()
    private val callManager: FeatureConfig by inject()
    private val floatingButton = OverlayPermissionHelper(this, this)
    private var mediaPlayer: MediaPlayer? = null
    private var callDialog: MatchCallDialog? = null
    private var timerDisposable: Disposable? = null

    /**
     * Resolved on first access using a Koin named qualifier taken from viewHelper.colorScheme, so
     * the scheme is read only once per activity.
     */
    private val imageLoader: ImageLoader by unsafeLazy {
        get<ImageLoader>(named(viewHelper.colorScheme)) { parametersOf(this) }
    }

    // region callback from views
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_match_call)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        buttonBgm.run {
            viewHelper.setupBgmButton(this)
        }
        buttonMicOff.run {
            viewHelper.setupMicButton(this)
        }
        buttonSpeakerOn.run {
            viewHelper.setupSpeakerButton(this)
        }
        viewCallWaitingRipple.run {
            viewHelper.setupCallWaitingRipple(this)
        }
        viewVoiceCallRipple.run {
            viewHelper.setupVoiceCallRipple(this)
        }

        listOf(
            finish_button,
            volume_off_button,
            loudspeaker_button,
        ).forEach { it.visibility = View.GONE }


        // Mic and speaker toggles go to the presenter, which sets the activated state back through
        // setMicButtonActivated and setSpeakerEnabled.
        buttonMicOff.onToggleClick(presenter::onMicrophoneButtonClick)

        buttonSpeakerOn.onToggleClick(presenter::onSpeakerButtonClick)

        buttonInfo.onClick(presenter::onMenuClick)

        buttonSetting.onClick {
            navigator.openAudioSettings(true)
        }

        buttonHang.onClick {
            presenter.onHangButtonClick()
        }

        // This toggle only opens the BGM settings. Its activated state comes from
        // setBgmButtonActivated and its enabled state from showCallStarted.
        buttonBgm.onToggleClick {
            navigator.openBgmSettings(true)
        }

        floatingButton.requestOverlayPermission()

        // A non-null bundle means the activity is being recreated, so the presenter is asked to
        // accept the call again.
        if (savedInstanceState != null) {
            presenter.acceptCall()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. Because onNewIntent calls setIntent, a newer intent's extra is the
        // one read here.
        presenter.setCallEnabled(intent.getBooleanExtra(EXTRA_REJOIN_CALL, false))

        // The waiting ripple animation is paused in onStop and resumed here only while the waiting
        // view is shown.
        if (viewCallWaitingRipple.visibility == View.VISIBLE) {
            setRippleVisible(true)
        }
    }

    override fun onStop() {
        if (viewCallWaitingRipple.visibility == View.VISIBLE) {
            setRippleVisible(false)
        }

        presenter.onStop()
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onDestroy() {
        // The timer is cancelled before the presenter is torn down, so no further tick reads
        // presenter.remainingSeconds.
        cancelCallTimer()
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Moves the task to the background instead of finishing, so the call screen stays alive.
        moveTaskToBack(true)
    }

    override fun closeScreen() {
        finish()
    }

    override fun setBgmButtonActivated(activated: Boolean) {
        buttonBgm.isActivated = activated
    }

    override fun showMutedSpeakingWarning(visible: Boolean) {
        textWarningMicOff.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // Hides the warning after 4000 ms by calling this method with false, which posts
            // nothing further.
            textWarningMicOff.postDelayed(
                { showMutedSpeakingWarning(false) },
                4000,
            )
        }
    }

    override fun setOpponentMuted(muted: Boolean) {
        backgroundImageMute.visibility = if (muted) View.VISIBLE else View.GONE
        imageMute.visibility = if (muted) View.VISIBLE else View.GONE
        // While the opponent is muted, the voice ripple is hidden and the mute image shows
        // instead.
        viewVoiceCallRipple.visibility = if (muted) View.GONE else View.VISIBLE
    }

    override fun setBadSignalWarningVisible(visible: Boolean) {
        textWarningBadSignal.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setMicButtonActivated(activated: Boolean) {
        buttonMicOff.isActivated = activated
    }

    override fun setSpeakerEnabled(isActive: Boolean) {
        buttonSpeakerOn.isActivated = isActive
    }

    override fun setVoiceVolume(userId: String, decibel: Float) {
        // Levels at or below 0.05 are ignored, so near-silence does not animate.
        if (decibel <= 0.05f) return

        viewVoiceCallRipple.alpha = 1f

        // The target scale is three times the level, capped at 1.3. For example, 0.2 gives 0.6 and
        // 0.5 gives 1.5, cut to 1.3. The view grows over 500 ms, shrinks back to 1 over 500 ms,
        // and then turns transparent.
        viewVoiceCallRipple.animateWithDuration(500)
            .scale((decibel * 3).coerceAtMost(1.3f))
            .withEndAction {
                viewVoiceCallRipple.animateWithDuration(500)
                    .scale(1f)
                    .withEndAction {
                        viewVoiceCallRipple.alpha = 0f
                    }
            }
    }

    /**
     * The placeholder image depends on the opponent's gender. The call controls are hidden and the
     * timer is stopped, so the status text is no longer rewritten.
     */
    override fun showWaiting(opponentGender: Gender) {
        imagePlaceholderCallVoice.setImageResource(imageLoader.getPlaceholderResId(opponentGender))
        viewCallWaitingRipple.visibility = View.VISIBLE

        setRippleVisible(true)
        listOf(
            buttonMicOff,
            buttonBgm,
            buttonSpeakerOn,
            call_panel,
        ).forEach { it.visibility = View.GONE }

        cancelCallTimer()
    }

    /**
     * Shows the controls, the nickname and the profile image, then starts the countdown display.
     */
    override fun showOpponent(opponentUser: User) {
        setRippleVisible(false)
        listOf(
            buttonMicOff,
            buttonBgm,
            buttonSpeakerOn,
            call_panel,
        ).forEach { it.visibility = View.VISIBLE }

        textNickname.text = opponentUser.nickname
        imageLoader.loadProfileImage(opponentUser, imagePlaceholderCallVoice)

        startCallTimer()
    }

    override fun showCallStarted() {
        // startCallTimer cancels any running subscription first, so calling this after
        // showOpponent leaves only one timer.
        startCallTimer()
        buttonBgm.isEnabled = presenter.isBgmEnabled
    }

    override fun showDisconnected() {
        cancelCallTimer()

        // Dims and disables the controls so nothing can be pressed while disconnecting. The screen
        // closes 1000 ms later.
        listOf(buttonBgm, buttonMicOff, buttonHang, buttonSpeakerOn).forEach {
            it.isEnabled = false
            it.alpha = 0.5f
        }
        textCallStatus.setText(R.string.call_disconnecting)
        textCallStatus.postDelayed({ finish() }, 1000)
    }

    override fun startRingtoneAndVibration() {
        // Stops any earlier player and vibration first, so repeated calls do not stack. If
        // startRingtone throws IOException, the exception is swallowed and startVibration is not
        // reached.
        stopRingtoneAndVibration()
        try {
            startRingtone()
            startVibration()
        } catch (e: IOException) {
        }
    }

    override fun showFloatingCallButton() {
        // The service starts only when overlay drawing is allowed.
        if (!floatingButton.canDrawOverlay()) return

        // callInfo may be null, in which case the icon and gender are passed as null.
        val opponentUser = presenter.callInfo?.opponentUser

        startService(
            Intent(this, FloatCallViewService::class.java)
                .putArgs(
                    FloatCallViewService.Args(
                        FloatCallViewService.CallMode.Match,
                        opponentUser?.profileIconThumbnail,
                        opponentUser?.gender,
                    ),
                ),
        )
    }

    override fun showIncomingCall(
        opponentUser: User,
        durationSeconds: Long,
        onAccept: () -> Unit,
        onCancel: () -> Unit,
    ) {
        // Dismisses any previous dialog before a new one replaces it in callDialog.
        callDialog?.dismiss()

        val dialog =
            MatchCallDialog(
                context = this,
                commonViewConfig = repository,
                featureConfig = callManager,
                imageLoader = imageLoader,
                user = opponentUser,
                durationSeconds = durationSeconds,
                onAccept = onAccept,
                onCancel = onCancel,
            )
        dialog.show()
        // Kept so dismissIncomingCallDialog() can dismiss it later.
        callDialog = dialog
    }

    override fun stopRingtoneAndVibration() {
        try {
            stopRingtone()
            stopVibration()
        } catch (e: IOException) {
        }
    }

    override fun dismissIncomingCallDialog() {
        callDialog?.dismiss()
    }

    override fun hideFloatingCallButton() {
        stopService(Intent(this, FloatCallViewService::class.java))
    }
    // endregion

    // region private helper methods
    private fun setRippleVisible(isVisible: Boolean) {
        viewHelper.setRippleAnimating(viewCallWaitingRipple, isVisible)
    }

    private fun startCallTimer() {
        cancelCallTimer()

        // The first tick fires one second after subscribing and then once per second. Ticks are
        // observed on the main thread so the TextView can be updated.
        timerDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { textCallStatus.text = leadingZerosMinsSecFormat.format(presenter.remainingSeconds) }
    }

    private fun cancelCallTimer() {
        // Clearing the field makes repeated cancels no-ops.
        timerDisposable?.dispose()
        timerDisposable = null
    }

    private fun startRingtone() {
        // A raw resource sits inside the package file, so the descriptor is passed with its start
        // offset and length. The sound loops until stopRingtone runs.
        resources.openRawResourceFd(R.raw.two_minute_call)
            ?.also { res ->
                MediaPlayer()
                    .apply {
                        isLooping = true
                        setDataSource(res.fileDescriptor, res.startOffset, res.length)
                        prepare()
                        start()
                    }

                    .let { mediaPlayer = it }
            }
    }

    private fun stopRingtone() {
        // Releases the player and drops the reference, so the next startRingtone creates a fresh
        // one.
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
            mediaPlayer = null
        }
    }

    private fun startVibration() {
        // The pattern alternates off and on, starting with off: 0 ms wait, 50 ms buzz, 100 ms
        // pause, 50 ms buzz, 800 ms pause, giving a 1000 ms cycle.
        val duration = longArrayOf(/*delay*/0, 50, 100, 50, /*waiting*/800)
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The amplitudes line up with the timings: 0 for the off segments and 50 for the two
            // buzzes. The repeat index 0 restarts the waveform from the beginning until it is
            // cancelled.
            vibrator.vibrate(
                VibrationEffect.createWaveform(
                    duration,
                    intArrayOf(
                        0,
                        50,
                        0,
                        50,
                        0,
                    ),
                    0,
                ),
            )
        } else {
            // Before API 26, the same timings repeat from index 0 at the device's default
            // strength.
            vibrator.vibrate(duration, 0)
        }
    }

    private fun stopVibration() {
        (getSystemService(VIBRATOR_SERVICE) as Vibrator).cancel()
    }
    // endregion
}
