// Stand-in for the nend SDK's developer log: its messages go to the Android log under "nend".
package net.nend.android.internal.utilities;

import android.util.Log;

public class UserInteractor {
    private static final String TAG = "nend";

    public static void logInfo(String message) { Log.i(TAG, message); }
    public static void logDebug(String message) { Log.d(TAG, message); }
    public static void showDebug(String message) { Log.d(TAG, message); }
    public static void showWarning(String message) { Log.w(TAG, message); }
}
