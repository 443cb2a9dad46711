// Stand-in for Firebase Crashlytics: records the user id and the exceptions it is given.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private String userId;
    private final List<Throwable> exceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() { return instance; }

    public void setUserId(String identifier) { userId = identifier; }
    public void recordException(Throwable throwable) { exceptions.add(throwable); }

    /**
     * The real Crashlytics has no such getters; it reports to Firebase.
     */
    public String getUserId() { return userId; }
    public List<Throwable> getRecordedExceptions() { return exceptions; }
}
