/*
 * Describes background music control: play, stop and volume, with the current state as Idle or a
 * Playing or Paused track id.
 */
package app.rtc

interface EngineState {
    sealed class BgmState {
        object Idle : BgmState()
        data class Playing(val bgmId: Long) : BgmState()
        data class Paused(val bgmId: Long) : BgmState()
    }

    fun setVolume(volume: Int)

    fun play(bgmId: Long, url: String)

    val state: BgmState

    fun stop()
}
