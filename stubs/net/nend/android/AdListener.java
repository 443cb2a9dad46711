// Stand-in for the nend SDK's native-ad event listener.
package net.nend.android;

public interface AdListener {
    void onImpression(NativeAd ad);
    void onClick(NativeAd ad);
    void onAdvertisingId(NativeAd ad);
}
