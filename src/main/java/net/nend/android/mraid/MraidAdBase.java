/*
 * Builds the launch Intent for MraidActivity from an HTML file, its content and two receivers, and
 * relays console messages that the activity sends back to a ConsoleListener. Subclasses fill
 * htmlFile, htmlContent, actionReceiver and executionMode before createIntent is called. The
 * console receiver is created with each instance and packed into every Intent, so its callbacks
 * run on the main thread and read the consoleListener field at the moment a message arrives.
 */
package net.nend.android.mraid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.nend.android.ConsoleListener;
import net.nend.android.ConsoleMessageLevel;
import net.nend.android.EventType;
import net.nend.android.core.model.ads.AdObject;
import net.nend.android.internal.ui.activities.mraid.MraidActivity;

public class MraidAdBase {

    public enum ExecutionMode {
        NORMAL,
        TRIAL;
    }

    /**
     * Lists both execution modes in declaration order, NORMAL then TRIAL.
     */
    public static final ArrayList<ExecutionMode> validModes = new ArrayList<>(Arrays.asList(ExecutionMode.NORMAL, ExecutionMode.TRIAL));

    /**
     * The result code sent to consoleReceiver is used as an index into this list, so code 0 means
     * LOGGING.
     */
    static final ArrayList<EventType> loggingEvents = new ArrayList<>(Arrays.asList(EventType.LOGGING));

    /**
     * Posts results to the main looper, so the listener is called on the UI thread. Any level
     * other than the ERROR name, including a missing one, is reported as LOG.
     */
    private ResultReceiver consoleReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            EventType resultEvent = loggingEvents.get(resultCode);
            switch (resultEvent) {
                case LOGGING:
                    if (consoleListener != null) {
                        String messageLevel = resultData.getString("console_message_level");
                        String message = resultData.getString(EventType.LOGGING.toString());
                        if (messageLevel != null && messageLevel.equals(ConsoleMessageLevel.ERROR.toString())) {
                            consoleListener.onConsoleMessage(ConsoleMessageLevel.ERROR, message);
                        } else {
                            consoleListener.onConsoleMessage(ConsoleMessageLevel.LOG, message);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    };
    File htmlFile;
    ResultReceiver actionReceiver;
    String htmlContent;
    /**
     * Stays TRIAL unless a subclass changes it.
     */
    ExecutionMode executionMode = ExecutionMode.TRIAL;
    private ConsoleListener consoleListener;

    <MraidAd extends AdObject> Intent createIntent(Context context, MraidAd ad, int spotId) {
        Intent intent = new Intent(context, MraidActivity.class);
        // htmlFile must be set, because both its parent directory and its absolute path are packed
        // along with the content and consoleReceiver.
        Bundle extra = MraidActivity.newBundle(htmlFile.getParent(), htmlFile.getAbsolutePath(), htmlContent, consoleReceiver);
        // Without both an action receiver and an ad, a placeholder receiver that only runs the
        // default handling is packed, and the ad and spotId extras are left out.
        if (actionReceiver == null || ad == null) {
            extra.putParcelable("mraid_action_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                }
            });
        } else {
            extra.putParcelable("mraid_action_receiver", actionReceiver);
            extra.putParcelable("nend2Ad", ad);
            extra.putInt("spotId", spotId);
        }
        // Sent as an ordinal, so NORMAL gives 0 and TRIAL gives 1; reordering the enum changes
        // what the activity receives.
        extra.putInt("execution_type", executionMode.ordinal());
        intent.putExtras(extra);
        return intent;
    }
}
