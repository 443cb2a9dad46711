// Stand-in for the MoPub SDK's ad controller: it keeps what an ad view sets (unit id, keywords,
// extras, location, requested size) and loads nothing from a network, so there is no refresh.
package com.mopub.mobileads;

import android.graphics.Point;
import android.location.Location;
import android.view.View;
import java.util.Map;
import java.util.TreeMap;

public class AdViewController {
    private String adUnitId;
    private String keywords;
    private String userDataKeywords;
    private Map<String, Object> localExtras = new TreeMap<>();
    private Location location;
    private Point requestedAdSize = new Point();

    public int getAdWidth() { return requestedAdSize.x; }
    public int getAdHeight() { return requestedAdSize.y; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getUserDataKeywords() { return userDataKeywords; }
    public void setUserDataKeywords(String keywords) { this.userDataKeywords = keywords; }
    public Map<String, Object> getLocalExtras() { return new TreeMap<>(localExtras); }
    public void setLocalExtras(Map<String, Object> localExtras) { this.localExtras = new TreeMap<>(localExtras); }
    public Location getLocation() { return location; }
    public void setRequestedAdSize(Point size) { this.requestedAdSize = size; }
    /**
     * The view is ignored here; MoPub's controller puts it into the ad view, so nothing is shown.
     */
    public void setAdContentView(View view) {}
    public void pauseRefresh() {}
    public void resumeRefresh() {}
    public void loadAd() {}

    /** There is never a fail-over URL to load here. */
    public boolean loadFailUrl(MoPubErrorCode errorCode) { return false; }
}
