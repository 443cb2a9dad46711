// Stand-in for AppsFlyer: records its dev key, whether it was started, and the events it is given.
package com.appsflyer;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private boolean started;
    private final List<String> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() { return instance; }

    /**
     * The listener is ignored here, while AppsFlyer calls it with attribution data.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        if (devKey == null) throw new IllegalStateException("AppsFlyer: init must come before start");
        started = true;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (started) events.add(eventName);
    }

    public boolean isStarted() { return started; }
    public List<String> getLoggedEvents() { return events; }
}
