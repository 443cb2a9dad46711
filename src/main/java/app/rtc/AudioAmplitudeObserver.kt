/*
 * Publishes the peak absolute sample value of each recorded audio frame on amplitudeChanges.
 * Playback frames pass through unexamined, and a null recorded frame publishes nothing and returns
 * false.
 */
package app.rtc

import io.agora.rtc.IAudioFrameObserver
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AudioAmplitudeObserver : IAudioFrameObserver {
    private val amplitudeChangesSubject = PublishSubject.create<Int>()
    val amplitudeChanges: Observable<Int> = amplitudeChangesSubject.hide()

    @ExperimentalUnsignedTypes
    override fun onRecordFrame(audioFrame: ByteArray?, channelCount: Int, audioFormat: Int, sampleNum: Int, samples: Int): Boolean {
        if (audioFrame != null) {
            var max = 0
            // Samples are little-endian; a sample with a negative top byte counts by its magnitude.
            for (i in audioFrame.indices step audioFormat) {
                var int = 0
                for (offset in 0 until audioFormat) int += audioFrame[i + offset].toUByte().toInt() shl (offset * 8)
                // With 2 bytes 0x00, 0xFF the raw value is 0xFF00 = 65280, and since the top byte
                // is negative it becomes 65536 - 65280 = 256.
                if (audioFrame[i + audioFormat - 1] < 0) int = (1 shl (audioFormat * 8)) - int
                max = maxOf(int, max)
            }

            amplitudeChangesSubject.onNext(max)
        } else return false
        return true
    }

    override fun onPlaybackFrame(audioFrame: ByteArray?, channelCount: Int, audioFormat: Int, sampleNum: Int, samples: Int): Boolean {
        return true
    }
}
