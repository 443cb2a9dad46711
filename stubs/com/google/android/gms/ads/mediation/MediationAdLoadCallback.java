// Stand-in for the Google Mobile Ads mediation load callback.
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);
    void onFailure(String error);
}
