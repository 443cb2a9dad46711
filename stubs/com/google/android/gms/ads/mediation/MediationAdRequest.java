// Stand-in for the Google Mobile Ads mediation ad request.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
    boolean isTesting();
}
