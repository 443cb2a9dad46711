/*
 * Wraps one native video ad's data, reports its playback stages to tracking URLs through a
 * VideoStateMachine, and forwards events to an AdListener and a VideoListener. Instances come from
 * Builder or from a Parcel. Callers then set the context and NativeView weak references, register
 * clickable views, and drive playback through notifyProgress, onProgressUpdate, onPlayStateChanged
 * and onMediaError. The impression must be sent first: viewed, completion and click tracking run
 * only once the state has reached IMPRESSION and the ad data is still present. deactivate notifies
 * DeactivateListeners, releases the ad from the NativeView and drops the data, after which those
 * tracking calls only show a warning.
 */
package net.nend.android.nativevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.nend.android.AdListener;
import net.nend.android.ExtendedVideoListener;
import net.nend.android.NativeAd;
import net.nend.android.NendAdNative;
import net.nend.android.VideoListener;
import net.nend.android.VideoPlayerView;
import net.nend.android.core.model.ads.AdData;
import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;
import net.nend.android.media.video.playback.NativeView;
import net.nend.android.media.video.playback.VideoStateMachine;
import net.nend.android.media.video.playback.VideoStateMachine.State;
import net.nend.android.common.util.AdvertisingIdFetcher;
import net.nend.android.common.util.DeviceInfo;
import net.nend.android.common.util.TrackingSender;
import net.nend.android.internal.utilities.UserInteractor;
import net.nend.android.cache.ImageCache;
import net.nend.android.vast.VastErrorCode;
import net.nend.android.vast.VastParser;

public class NativeVideoAd implements Parcelable, NativeAd {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Collects the fields for NativeVideoAd. Unset values stay null or 0, and build hands them
     * straight to the constructor, which starts a fresh VideoStateMachine.
     */
    public static final class Builder {
        private NendAdNative nendAdNative;
        private AdData adData;
        private AdType adType;
        private int spotId;
        private Bitmap thumbnail;

        public NativeAd build() {
            return new NativeVideoAd(this);
        }

        public Builder setSpotId(int spotId) {
            this.spotId = spotId;
            return this;
        }

        public Builder setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder setNendAdNative(NendAdNative nendAdNative) {
            this.nendAdNative = nendAdNative;
            return this;
        }

        public Builder setAdType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAdData(AdData data) {
            this.adData = data;
            return this;
        }
    }

    // ad types in ordinal order, used to restore the type from a parcel
    private final static ArrayList<AdType> playActions = new ArrayList<AdType>() {
        {
            add(NativeAd.AdType.FullScreen);
            add(NativeAd.AdType.LP);
        }
    };

    /**
     * Rebuilds an ad through the Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<NativeAd> CREATOR = new Creator<NativeAd>() {
        @Override
        public NativeAd createFromParcel(Parcel source) {
            return new NativeVideoAd(source);
        }

        @Override
        public NativeAd[] newArray(int size) {
            return new NativeAd[size];
        }
    };

    /**
     * Held until deactivate, which calls each listener once and then empties the set; as a
     * HashSet, it ignores a listener added twice.
     */
    Set<DeactivateListener> deactivateListeners = new HashSet<>();
    /**
     * Weak references let the ad outlive its Context and view. Both start empty, so get() returns
     * null until the setters are called.
     */
    private WeakReference<Context> contextRef = new WeakReference<>(null);
    private WeakReference<NativeView> nativeViewRef = new WeakReference<>(null);
    private VideoStateMachine playbackController;
    private AdListener adListener;
    private AdData adData;
    private final AdType adType;
    private int playbackPosition;
    private final int spotId;
    private Bitmap thumbnail;
    private ArrayList<View> clickableViews;
    private boolean fullscreen;

    public void setContextRef(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    public void setNativeViewRef(WeakReference<NativeView> nativeViewRef) {
        this.nativeViewRef = nativeViewRef;
    }

    /**
     * Reports STANDBY when no state machine exists.
     */
    State getState() {
        return playbackController == null ? State.STANDBY : playbackController.getState();
    }

    /**
     * The advertising id lookup reports through a callback that builds the spot URL from the
     * device uid, the spot id and the fetched id, then sends it. The AdListener is told right
     * after the request is made, not from that callback.
     */
    void sendAdvertisingId(final Context context) {
        AdvertisingIdFetcher.FetchRequest request = new AdvertisingIdFetcher.FetchRequest(context);
        AdvertisingIdFetcher.getInstance().fetch(request, new AdvertisingIdFetcher.FetchCallback<String>() {
            @Override
            public void onResult(String result, Exception e) {
                String sendUrl = adData.spotUrl + "?" + "uid=" + DeviceInfo.getDeviceUid(context) + "&spot=" + spotId + "&gaid=" + result;
                TrackingSender.send(context, sendUrl);
            }
        });

        if (adListener != null) {
            adListener.onAdvertisingId(this);
        }
    }

    /**
     * Only an ad in STANDBY sends its impression; any later state means it was already sent, so
     * only a warning is shown.
     */
    private void sendImpression(Context context) {
        if (getState() == State.STANDBY) {
            playbackController.trackEvent(context, adData.impressionUrl, State.IMPRESSION);
        } else {
            UserInteractor.showWarning("This NendAdNativeVideo has been activated.");
        }
    }

    void sendViewed(Context context) {
        if (!isActivated()) {
            UserInteractor.showWarning("NendAdNativeVideo is not activated yet...");
            return;
        }
        playbackController.trackEvent(context, adData.viewedUrl, State.VIEWED);
    }

    /**
     * Both outcomes move the state to COMPLETED: completed picks completeUrl, otherwise skipUrl is
     * used.
     */
    void sendCompleted(Context context, boolean completed) {
        if (!isActivated()) {
            UserInteractor.showWarning("NendAdNativeVideo is not activated yet...");
            return;
        }
        if (completed) {
            playbackController.trackEvent(context, adData.completeUrl, State.COMPLETED);
        } else {
            playbackController.trackEvent(context, adData.skipUrl, State.COMPLETED);
        }
    }

    private void sendClick(Context context) {
        playbackController.trackEvent(context, adData.clickUrl, State.CLICKED);
    }

    /**
     * Compares states by declaration order, so every state declared at or after IMPRESSION counts,
     * provided deactivate has not dropped adData.
     */
    private boolean isActivated() {
        return getState().ordinal() >= State.IMPRESSION.ordinal() && hasAdData();
    }

    AdData getAdData() {
        return adData;
    }

    AdType getAdType() {
        return adType;
    }

    String getAdUrl() {
        return adData.adUrl;
    }

    int getPlaybackPosition() {
        return playbackPosition;
    }

    public boolean hasAdData() {
        return adData != null;
    }

    void setPlaybackPosition(int playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    void addDeactivateListener(DeactivateListener listener) {
        deactivateListeners.add(listener);
    }

    @Override
    public void setListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Sends the impression if needed. It then calls onAutoPlay for an auto-playing view with an
     * ExtendedVideoListener, and onStart in every other case.
     */
    void notifyProgress(int progress, int duration, VideoPlayerView videoPlayerView, VideoListener listener) {
        ensureImpression(progress, duration);

        if (listener != null) {
            if (videoPlayerView.autoPlay && listener instanceof ExtendedVideoListener) {
                ((ExtendedVideoListener) listener).onAutoPlay(videoPlayerView);
            } else {
                listener.onStart(videoPlayerView);
            }
        }
    }

    /**
     * VideoStateMachine decides playability from the ad data, whether the player is ready, the
     * position and completion.
     */
    boolean checkPlayable(int progress, boolean completed) {
        return VideoStateMachine.isPlayable(adData, isVideoReady(), progress, completed);
    }

    private boolean isVideoReady() {
        return playbackController != null && playbackController.isReady();
    }

    /**
     * Runs only while the state is before IMPRESSION, so repeated progress updates don't resend
     * the impression; the AdListener's onImpression follows the tracking call.
     */
    void ensureImpression(int progress, int duration) {
        if (getState().ordinal() < State.IMPRESSION.ordinal()) {
            sendImpression(contextRef.get());
            if (adListener != null) {
                adListener.onImpression(this);
            }
        }
    }

    /**
     * Refuses clicks before activation. Otherwise it tracks the click state, also requests
     * clickUrl, then notifies the listener.
     */
    void handleClick(final Context context, String clickUrl) {
        if (!isActivated()) {
            UserInteractor.showWarning("NendAdNativeVideo is not activated yet...");
            return;
        }
        sendClick(context);
        TrackingSender.send(context, clickUrl);
        if (adListener != null) {
            adListener.onClick(this);
        }
    }

    /**
     * The position is the elapsed time: duration 30000 with 12000 remaining gives 18000, which is
     * then checked for the viewed event.
     */
    void onProgressUpdate(Context context, int duration, int remainingTime) {
        setPlaybackPosition(duration - remainingTime);
        if (checkPlayable(getPlaybackPosition(), false)) {
            sendViewed(context);
        }
    }

    /**
     * The ERRORCODE macro in errorUrl is filled with the PROBLEM_DISPLAYING_MEDIAFILE code before
     * tracking. Tracking is skipped when the context has been collected, but the VideoListener
     * still gets the error.
     */
    void onMediaError(int what, String message, VideoListener videoListener) {
        UserInteractor.showDebug("mediaProcessOnError: " + what + " :" + message);

        Context context = contextRef.get();
        if (context != null) {
            String replacementText = Integer.toString(VastErrorCode.PROBLEM_DISPLAYING_MEDIAFILE.getCode());
            String errorUrl = VastParser.replaceMacro(VastParser.MacroKey.ERRORCODE, adData.errorUrl, replacementText);
            playbackController.trackEvent(context, errorUrl, State.ERROR);
        }

        if (videoListener != null) {
            videoListener.onError(what, message);
        }
    }

    /**
     * Order matters. The viewed check uses the new progress before it is stored, and completion or
     * skip is tracked next. The listener then gets onComplete, onResume for a resumed
     * ExtendedVideoListener, or onSkip otherwise.
     */
    void onPlayStateChanged(Context context, int progress, boolean completed, VideoPlayerView videoPlayerView, VideoListener videoListener, boolean resume) {
        // viewable
        if (checkPlayable(progress, completed)) {
            sendViewed(context);
        }
        setPlaybackPosition(progress);

        // send complete
        sendCompleted(context, completed);

        if (videoListener != null) {
            if (completed) {
                //callback on complete
                videoListener.onComplete(videoPlayerView);
            } else {
                if (resume && videoListener instanceof ExtendedVideoListener) {
                    ((ExtendedVideoListener) videoListener).onResume(videoPlayerView);
                } else {
                    videoListener.onSkip(videoPlayerView);
                }
            }
        }
    }

    /**
     * Reads in writeToParcel's order, and the ad type and state come back from their ordinals.
     * Listeners, references, the thumbnail and clickable views are not restored.
     */
    private NativeVideoAd(Parcel in) {
        adData = in.readParcelable(AdData.class.getClassLoader());
        adType = playActions.get(in.readInt());
        playbackPosition = in.readInt();
        playbackController = new VideoStateMachine(VideoStateMachine.states.get(in.readInt()));
        spotId = in.readInt();
    }

    NativeVideoAd(Builder builder) {
        adData = builder.adData;
        adType = builder.adType;
        NendAdNative nendAdNative = builder.nendAdNative;
        spotId = builder.spotId;
        thumbnail = builder.thumbnail;
        playbackController = new VideoStateMachine();
    }

    @Override
    public void deactivate() {
        for (DeactivateListener deactivateListener : deactivateListeners) {
            deactivateListener.onDeactivate();
        }
        deactivateListeners.clear();

        // The NativeView is told to release this ad only while the view is still referenced;
        // afterwards hasAdData is false.
        if (hasAdData()) {
            NativeView nativeView = nativeViewRef.get();
            if (nativeView != null) {
                nativeView.releaseAd(adData);
            }
            adData = null;
            thumbnail = null;
        }

        adListener = null;
        // Click listeners are removed last, so no view can still route a click into this ad.
        unregisterClickableViews();
    }

    @Override
    public String getImageUrl() {
        return adData.imageUrl;
    }

    @Override
    public String getTitle() {
        return adData.title;
    }

    @Override
    public String getAdvertiserName() {
        return adData.advertiserName;
    }

    @Override
    public String getDescriptionText() {
        return adData.descriptionText;
    }

    @Override
    public String getCallToAction() {
        return adData.callToAction;
    }

    @Override
    public float getRating() {
        return adData.rating;
    }

    @Override
    public Bitmap getThumbnail() {
        // Loaded lazily from ImageCache by the image URL. A null result is not remembered, so the
        // next call looks again.
        if (thumbnail == null) {
            thumbnail = ImageCache.get(adData.imageUrl);
        }
        return thumbnail;
    }

    @Override
    public int getDuration() {
        return adData.duration;
    }

    void openFullscreen(Context context, ResultReceiver resultReceiver) {
        // start full-screen activity
        Intent fullscreenIntent = new Intent(context, FullscreenVideoPlayingActivity.class);
        // Passes the current position, the ad data, the fullscreen flag and the result receiver to
        // the player activity.
        fullscreenIntent.putExtras(FullscreenVideoPlayingActivity.newBundle(playbackPosition, adData, fullscreen, resultReceiver));
        // An Activity starts the player directly with a fade transition. Any other Context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(fullscreenIntent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            fullscreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fullscreenIntent);
        }
    }

    @Override
    public void registerClickableViews(ArrayList<View> views) {
        // Copies the list so later changes by the caller don't affect it. VideoPlayerView entries
        // get no listener, and every other view sends its click to handleClick with the ad URL.
        clickableViews = new ArrayList<>(views);
        for (View view : clickableViews) {
            if (!(view instanceof VideoPlayerView)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick(contextRef.get(), getAdUrl());
                    }
                });
            }
        }
    }

    @Override
    public void unregisterClickableViews() {
        // Does nothing before any registration. Only the views that got a listener are cleared,
        // then the list is emptied.
        if (clickableViews != null) {
            for (View clickableView : clickableViews) {
                if (!(clickableView instanceof VideoPlayerView)) {
                    clickableView.setOnClickListener(null);
                }
            }
            clickableViews.clear();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; adType and the state are written as
        // ordinals.
        dest.writeParcelable(adData, 0);
        dest.writeInt(adType.ordinal());
        dest.writeInt(playbackPosition);
        dest.writeInt(getState().ordinal());
        dest.writeInt(spotId);
    }

    /**
     * Lets collaborators react when this ad is deactivated.
     */
    interface DeactivateListener {
        void onDeactivate();
    }
}
