// Stand-in for the nend SDK's video tracking state machine: it keeps the playback state, moves it
// on as events are tracked and hands each tracking URL to the (network-free) sender.
package net.nend.android.media.video.playback;

import android.content.Context;
import java.util.Arrays;
import java.util.List;
import net.nend.android.common.util.TrackingSender;
import net.nend.android.core.model.ads.AdData;

public class VideoStateMachine {
    /** In playback order: later states have higher ordinals. */
    public enum State {
        STANDBY,
        IMPRESSION,
        VIEWED,
        COMPLETED,
        CLICKED,
        ERROR
    }

    public enum EventType {
        ERROR
    }

    public static final List<State> states = Arrays.asList(State.values());

    private State state;

    public VideoStateMachine() {
        this(State.STANDBY);
    }

    public VideoStateMachine(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    /** Ready to play until an error was tracked. */
    public boolean isReady() {
        return state != State.ERROR;
    }

    public void trackEvent(Context context, String url, State newState) {
        state = newState;
        TrackingSender.send(context, url);
    }

    public void sendEvent(Context context, String url, EventType eventType) {
        TrackingSender.send(context, url);
    }

    /** A video counts as played once it has ad data, is ready, and has progressed or finished. */
    public static boolean isPlayable(AdData adData, boolean ready, int progress, boolean finished) {
        return adData != null && ready && (finished || progress > 0);
    }
}
