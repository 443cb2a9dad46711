// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout activity_match_call, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.activity_match_call

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import jp.bralevio.android.core.R

/**
 * Every access runs findViewById again, whereas the kotlin-android-extensions plugin, inside an
 * Activity built with it, kept each view it found in a per-Activity cache and reused it on later
 * accesses.
 */
val Activity.buttonBgm: ImageView get() = findViewById(R.id.buttonBgm)
val Activity.buttonMicOff: ImageView get() = findViewById(R.id.buttonMicOff)
val Activity.buttonSpeakerOn: ImageView get() = findViewById(R.id.buttonSpeakerOn)
val Activity.buttonInfo: ImageView get() = findViewById(R.id.buttonInfo)
val Activity.buttonSetting: ImageView get() = findViewById(R.id.buttonSetting)
val Activity.buttonHang: ImageView get() = findViewById(R.id.buttonHang)
val Activity.viewCallWaitingRipple: View get() = findViewById(R.id.viewCallWaitingRipple)
val Activity.viewVoiceCallRipple: View get() = findViewById(R.id.viewVoiceCallRipple)
val Activity.finish_button: ImageView get() = findViewById(R.id.finish_button)
val Activity.volume_off_button: ImageView get() = findViewById(R.id.volume_off_button)
val Activity.loudspeaker_button: ImageView get() = findViewById(R.id.loudspeaker_button)
val Activity.call_panel: LinearLayout get() = findViewById(R.id.call_panel)
val Activity.textWarningMicOff: TextView get() = findViewById(R.id.textWarningMicOff)
val Activity.textWarningBadSignal: TextView get() = findViewById(R.id.textWarningBadSignal)
val Activity.backgroundImageMute: FrameLayout get() = findViewById(R.id.backgroundImageMute)
val Activity.imageMute: ImageView get() = findViewById(R.id.imageMute)
val Activity.imagePlaceholderCallVoice: ImageView get() = findViewById(R.id.imagePlaceholderCallVoice)
val Activity.textNickname: TextView get() = findViewById(R.id.textNickname)
val Activity.textCallStatus: TextView get() = findViewById(R.id.textCallStatus)
