// Stand-in for the MoPub SDK's error codes: the ones an ad load can end with here.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_TIMEOUT,
    INTERNAL_ERROR
}
