/*
 * Checks the audio settings screen opened from a live voice call. The screen must list the three
 * slider titles and the name of the device's current audio route. Moving the sliders must save the
 * percentages to CorePreferences and apply the recording and playback volumes to the running
 * engine. LiveCall sets up the answered call, and tearDown ends it.
 */
package jp.bralevio.android.core.call

import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.call.LiveCall.Companion.seekBars
import jp.bralevio.android.core.call.LiveCall.Companion.slideTo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class AudioSettingsFragmentTest {
    /**
     * Held in a field so tearDown can end the call even when an assertion fails midway.
     */
    private var call: LiveCall? = null

    @After
    fun tearDown() { call?.end() }

    @Test
    fun theCallScreensAudioSettingsSaveTheLevelsAndPushThemToTheLiveEngine() {
        val call = LiveCall(CallTesting.chatWith("Ren")).also { call = it }
        val settings = call.open(ViewIds.buttonSetting)
        val shown = AppTesting.texts(settings)
        // The three sliders and the output route the device uses now.
        for (title in listOf(StringRes.audioScenarioTitle, StringRes.volumeTitle, StringRes.noiseLevelTitle, StringRes.audioOutputTitle))
            assertTrue(shown.toString(), settings.getString(title) in shown)
        val route = settings.getSystemService(android.media.MediaRouter::class.java)
            .getSelectedRoute(android.media.MediaRouter.ROUTE_TYPE_LIVE_AUDIO).name.toString()
        assertTrue(shown.toString(), route in shown)

        // The sliders come in view-tree order: recording, playback, then waiting tone.
        val (recording, playback, waitingTone) = seekBars(settings)
        recording.slideTo(70)
        playback.slideTo(40)
        waitingTone.slideTo(25)

        val preferences = AppTesting.koin<CorePreferences>()
        assertEquals(70, preferences.callAudioInputVolumePercentage)
        assertEquals(40, preferences.callAudioOutputVolumePercentage)
        assertEquals(25, preferences.callRingbackToneVolumePercentage)
        // The waiting-tone level is checked only as saved; only the recording and playback levels
        // are checked on the engine.
        assertEquals(70, call.engine.recordingVolume)
        assertEquals(40, call.engine.playbackVolume)
    }
}
