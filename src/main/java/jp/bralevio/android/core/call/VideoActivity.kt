/*
 * Runs the video call screen from the state of the shared CallController. onCreate inflates the
 * layout and wires the buttons. onResume subscribes, on the main thread, to the call state, to the
 * per-user audio and video events and to the partner's profile. Each state passes through
 * setState, which updates the status text and the accept button, closes the screen when the call
 * is idle or gone, and builds the two tiles on the first live state. bindTiles redraws the buttons
 * and both tiles from the controller flags and the partner fields, so every handler calls it after
 * changing one of them.
 */
package jp.bralevio.android.core.call

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.format.DurationFormatter
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.R
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.call.CallController.CallState
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.moderation.CallViewHelper
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.setOnClick
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * The video call: a CallItemView tile for each side (the own camera and the partner's video, or
 * the icon while a camera is off), mic, camera and camera-switch toggles, accept and hang up.
 * Chosen by CallController when the call's type is video ("vdo").
 */
class VideoActivity : BaseActivity() {
    private val callController: CallController by inject()
    private val appApi: AppApi by inject()
    private val userInteractor: UserInteractor by inject()
    private val viewHelper: CallViewHelper by inject()
    /**
     * Resolved when the first tile is built, not at construction, using the qualifier named by
     * viewHelper.activity and this activity as the parameter.
     */
    private val imageLoader: ImageLoader by lazy { get<ImageLoader>(named(viewHelper.activity)) { parametersOf(this) } }

    private var selfTile: CallItemView? = null
    private var partnerTile: CallItemView? = null
    private var partner: User? = null
    /**
     * The partner's mic and camera both count as on until an event for a user other than self says
     * otherwise.
     */
    private var partnerAudio = true
    private var partnerVideo = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        viewHelper.setupMicButton(findViewById(R.id.buttonMicOff))
        viewHelper.initCallAcceptButton(findViewById(R.id.buttonAccept), reverse = true)
        findViewById<ImageView>(R.id.buttonHang).setOnClick(callController::hang)
        findViewById<ImageView>(R.id.buttonSwitchCamera).setOnClick(callController::switchCamera)
        // The controller's wiring: the mic follows setAudioEnabled, the camera setSpeakerEnabled.
        findViewById<ImageView>(R.id.buttonMicOff).setOnClick {
            // Passes the negation of hasNoRemoteUsers to setAudioEnabled, then redraws so the
            // button and the own tile show the new flag.
            callController.setAudioEnabled(!callController.hasNoRemoteUsers)
            bindTiles()
        }
        findViewById<ImageView>(R.id.buttonVideoOff).setOnClick {
            callController.setSpeakerEnabled(!callController.hasNoParticipants)
            bindTiles()
        }
        findViewById<ImageView>(R.id.buttonAccept).setOnClick {
            // The grant is true only when both the microphone and the camera are allowed;
            // otherwise the call is not answered and a message is shown instead.
            RxPermissions(this).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).subscribe { granted ->
                if (granted) callController.answer()
                else sharedState.showMessageResource(StringRes.permission_record_audio_denied)
            }.let { addDisposable(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        addDisposable(callController.stateSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(::setState))
        addDisposable(callController.audioStateEvents.observeOn(AndroidSchedulers.mainThread())
            .subscribe { (userId, on) -> if (userId != callController.activeCall?.selfId) partnerAudio = on; bindTiles() })
        addDisposable(callController.videoStateEvents.observeOn(AndroidSchedulers.mainThread())
            .subscribe { (userId, on) -> if (userId != callController.activeCall?.selfId) partnerVideo = on; bindTiles() })
        // The profile is fetched only while a call exists. A failure is ignored, so the partner
        // tile keeps its placeholder user.
        callController.activeCall?.let { call ->
            addDisposable(appApi.getUserProfile(call.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> partner = response.user; bindTiles() }, { }))
        }
    }

    private fun setState(state: CallState) {
        val call = callController.activeCall
        findViewById<TextView>(R.id.textCallStatus).text = when (state) {
            CallState.OUTGOING -> getString(StringRes.call_status_calling)
            CallState.INCOMING -> getString(StringRes.call_status_waiting)
            CallState.CONNECTED -> getString(StringRes.call_status_connecting)
            // The duration is read only when a state arrives, so this text changes only as states
            // are emitted.
            CallState.ACCEPTED -> DurationFormatter.format(callController.callDuration)
            else -> ""
        }
        findViewById<ImageView>(R.id.buttonAccept).visibility = if (state == CallState.INCOMING) View.VISIBLE else View.GONE
        // Returns before touching the tiles, so a closing screen builds nothing.
        if (state == CallState.IDLE || call == null) {
            finish()
            return
        }
        // The tiles are built once, on the first state that gets this far.
        if (selfTile == null) addTiles(call)
        bindTiles()
    }

    private fun addTiles(call: ActiveCall) {
        val container = findViewById<LinearLayout>(R.id.layoutCallUsers)
        selfTile = tile(container).apply { setSurfaceView(callController.createLocalView(this@VideoActivity)) }
        partnerTile = tile(container).apply { setSurfaceView(callController.createRemoteView(this@VideoActivity)) }
    }

    /**
     * Each tile is attached, then added with height 0 and weight 1 so the tiles share the
     * container equally. Its click handler does nothing.
     */
    private fun tile(container: LinearLayout) = CallItemView(imageLoader, viewHelper) { }.also {
        it.attach(container)
        container.addView(it.containerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    private fun bindTiles() {
        // The own mic and camera buttons show while each is off (activated), as on the voice screen.
        findViewById<ImageView>(R.id.buttonMicOff).isActivated = !callController.hasNoRemoteUsers
        findViewById<ImageView>(R.id.buttonVideoOff).isActivated = !callController.hasNoParticipants
        // Without a current user the buttons still update, but the tiles keep their last binding.
        val me = userInteractor.currentUser ?: return
        selfTile?.bind(CallItemView.Item(me, false, callController.hasNoRemoteUsers, callController.hasNoParticipants))
        // Until the profile arrives, the partner tile gets a bare User holding the call's userId,
        // or 0 when there is no active call. The self tile gets false and the controller's flags;
        // the partner tile gets true and the event-driven flags.
        partnerTile?.bind(CallItemView.Item(partner ?: User().apply { id = callController.activeCall?.userId ?: 0 }, true, partnerAudio, partnerVideo))
    }
}
