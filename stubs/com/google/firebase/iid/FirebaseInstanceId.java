// Stand-in for Firebase Instance ID: a push token made in-process and kept until deleted.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String id;
    private String token;

    public static FirebaseInstanceId getInstance() { return instance; }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            token = id + ":fcm-" + UUID.randomUUID();
        }
        final String currentId = id, currentToken = token;
        // The task is already complete here; the real one completes later, once Firebase has
        // issued the token.
        return Tasks.forResult(new InstanceIdResult() {
            public String getId() { return currentId; }
            public String getToken() { return currentToken; }
        });
    }

    public synchronized void deleteInstanceId() {
        id = null;
        token = null;
    }
}
