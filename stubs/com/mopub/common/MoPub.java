// Stand-in for MoPub's consent check: personal information may be collected only after the
// user's consent was recorded; nothing here records it, so it stays false.
package com.mopub.common;

public class MoPub {
    private static boolean consentGiven;

    public static boolean canCollectPersonalInformation() { return consentGiven; }
}
