// Stand-in for the nend SDK's advertising-id fetcher: reads the id from the advertising-id
// client on a background thread and hands it (or the failure) to the callback.
package net.nend.android.common.util;

import android.content.Context;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdFetcher {
    private static final AdvertisingIdFetcher INSTANCE = new AdvertisingIdFetcher();

    public static AdvertisingIdFetcher getInstance() { return INSTANCE; }

    public static class FetchRequest {
        final Context context;

        public FetchRequest(Context context) { this.context = context.getApplicationContext(); }
    }

    public interface FetchCallback<T> {
        void onResult(T result, Exception e);
    }

    public void fetch(final FetchRequest request, final FetchCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(AdvertisingIdClient.getAdvertisingIdInfo(request.context).getId(), null);
                } catch (Exception e) {
                    callback.onResult(null, e);
                }
            }
        }).start();
    }
}
