// Stand-in for Amazon APS's bid request: answers at once with a bid for the first size, or a
// failure when APS was never registered or no size was set. No network.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();
    private int autoRefreshSeconds;
    private boolean stopped;

    public void setSizes(DTBAdSize... adSizes) {
        sizes.clear();
        sizes.addAll(Arrays.asList(adSizes));
    }

    /**
     * Only stored in this stub; APS reloads the bid on this interval, given in seconds.
     */
    public void setAutoRefresh(int seconds) { autoRefreshSeconds = seconds; }
    public int getAutoRefresh() { return autoRefreshSeconds; }
    public boolean isStopped() { return stopped; }

    public void loadAd(DTBAdCallback callback) {
        stopped = false;
        if (!AdRegistration.isInitialized()) {
            callback.onFailure(new AdError(AdError.ErrorCode.INTERNAL_ERROR, "AdRegistration is not initialized"));
        } else if (sizes.isEmpty()) {
            callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "No ad size set"));
        } else {
            callback.onSuccess(new DTBAdResponse(sizes.get(0)));
        }
    }

    public void stop() { stopped = true; }
}
