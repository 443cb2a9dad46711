// Stand-in for the nend SDK's tracking-beacon sender: nothing goes to a network, the URL is logged.
package net.nend.android.common.util;

import android.content.Context;
import android.util.Log;

public class TrackingSender {
    public static void send(Context context, String url) {
        Log.d("nend", "tracking " + url);
    }
}
