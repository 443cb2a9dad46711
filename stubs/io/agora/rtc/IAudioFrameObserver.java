// Stand-in for the Agora RTC SDK's raw audio observer: the RtcEngine stand-in hands it each captured frame (16-bit little-endian PCM).
package io.agora.rtc;

public interface IAudioFrameObserver {
    boolean onRecordFrame(byte[] frame, int channelCount, int bytesPerSample, int sampleCount, int sampleRate);

    boolean onPlaybackFrame(byte[] frame, int channelCount, int bytesPerSample, int sampleCount, int sampleRate);
}
