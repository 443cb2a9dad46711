// Stand-in for the nend SDK's video listener with auto-play and resume events.
package net.nend.android;

public interface ExtendedVideoListener extends VideoListener {
    void onAutoPlay(VideoPlayerView view);
    void onResume(VideoPlayerView view);
}
