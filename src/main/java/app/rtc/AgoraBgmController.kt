/*
 * Tracks background music as Idle, Playing or Paused, and mirrors each transition onto the
 * engine's audio mixing. Engine calls happen only when enabled is true and an engine exists. play
 * and stop still update the state either way, so listeners see Playing or Idle even without an
 * engine.
 */
package app.rtc

import app.rtc.EngineState.BgmState.Idle
import app.rtc.EngineState.BgmState.Paused
import app.rtc.EngineState.BgmState.Playing
import io.agora.rtc.RtcEngine
import kotlin.properties.Delegates

class AgoraBgmController(
    private val engine: RtcEngine? = null,
    private val enabled: Boolean = false,
    private val onBgmStateChange: () -> Unit = {}
) : EngineState {
    // The listener is notified only when the state actually changes.
    override var state: EngineState.BgmState = EngineState.BgmState.Idle
        private set(value) {
            if (field != value) {
                field = value
                onBgmStateChange()
            }
        }

    // Starts at 50. Every assignment, even an unchanged value, is checked and forwarded to the
    // engine, and is ignored when no engine is present.
    private var volumePercentage by Delegates.observable(50) { _, _, new ->
        if (engine != null) {
            checkVolumePercentage(new)
            engine.adjustAudioMixingVolume(new)
        }
    }

    override fun setVolume(volume: Int) { volumePercentage = volume }

    override fun play(bgmId: Long, url: String) {
        if (enabled) {
            engine?.stopAudioMixing()
            engine?.startAudioMixing(url, false, false, -1)
        }

        state = Playing(bgmId)
    }

    fun pauseOrResume(pause: Boolean) {
        // Only Playing with pause true or Paused with pause false moves the state; any other
        // combination, or a disabled controller, leaves it as is.
        when (val state = this.state) {
            is Playing -> if (enabled && pause) {
                this.state = Paused(state.bgmId)
                engine?.pauseAudioMixing()
            }
            is Paused -> if (enabled && !pause) {
                engine?.resumeAudioMixing()
                this.state = Playing(state.bgmId)
            }
            else -> { }
        }
    }

    override fun stop() {
        if (enabled) engine?.stopAudioMixing()
        state = Idle
    }
}
