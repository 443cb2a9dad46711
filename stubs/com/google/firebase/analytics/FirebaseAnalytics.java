// Stand-in for Firebase Analytics: records the user id, user properties and events it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private String userId;
    private final Map<String, String> userProperties = new HashMap<>();
    private final List<LoggedEvent> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) { return instance; }

    public void setUserId(String id) { userId = id; }
    public void setUserProperty(String name, String value) { userProperties.put(name, value); }
    public void logEvent(String name, Bundle params) { events.add(new LoggedEvent(name, params)); }

    /**
     * The real FirebaseAnalytics has none of these getters; it sends what it is given to Firebase.
     */
    public String getUserId() { return userId; }
    public Map<String, String> getUserProperties() { return userProperties; }
    public List<LoggedEvent> getEvents() { return events; }
}
