/*
 * Records the first VAST error found during parsing and sends error pings. sendError writes the
 * numeric code into the URL's [ERRORCODE] macro, strips any other unknown bracket macros, and
 * sends the result as an error event.
 */
package net.nend.android.vast;

import android.content.Context;

import androidx.annotation.NonNull;

import net.nend.android.internal.utilities.UserInteractor;
import net.nend.android.media.video.playback.VideoStateMachine;

public class VastErrorTracker {
    private VastErrorCode errorCode = VastErrorCode.NONE;

    public static void sendError(
            @NonNull Context context,
            @NonNull String errorUrl,
            @NonNull VastErrorCode errorCode
    ) {
        String newUrl = VastParser.replaceMacro(VastParser.MacroKey.ERRORCODE, errorUrl, Integer.toString(errorCode.getCode()));
        new VideoStateMachine().sendEvent(context, newUrl, VideoStateMachine.EventType.ERROR);
    }

    public VastErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Sets first encountered VAST parse error.
     */
    public void setErrorCode(@NonNull VastErrorCode errorCode) {
        // The first code wins and later calls only log, so callers can report freely and the
        // earliest failure is kept.
        if (this.errorCode == VastErrorCode.NONE) {
            this.errorCode = errorCode;
            UserInteractor.logInfo("VAST Error Code: " + errorCode.getCode());
        } else {
            UserInteractor.logDebug("Already set VAST Error Code.");
        }
    }
}
