// Stand-in for the nend SDK's video playback listener.
package net.nend.android;

public interface VideoListener {
    void onStart(VideoPlayerView view);
    void onComplete(VideoPlayerView view);
    void onSkip(VideoPlayerView view);
    void onError(int what, String message);
}
