/*
 * Provides MoPubAd extension functions that give default behaviour for its methods. Each getter,
 * setter and control call forwards to the AdViewController returned by getAdViewController(). When
 * there is none, it falls back to 0, null, false, an empty TreeMap, or does nothing. The lifecycle
 * callbacks at the end pass this ad on to w or v instead.
 */
@file:JvmName("c0")

package com.mopub.mobileads

import android.location.Location
import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.MoPubReward
import java.util.TreeMap

// Default implementations of MoPubAd's methods, delegating to its AdViewController when there is one.

public fun MoPubAd.`$default$getAdHeight`(): Int {
    // With no controller the height is 0, not null.
    return getAdViewController()?.getAdHeight() ?: 0
}

public fun MoPubAd.`$default$getAdUnitId`(): String? {
    return getAdViewController()?.getAdUnitId()
}

public fun MoPubAd.`$default$getAdWidth`(): Int {
    return getAdViewController()?.getAdWidth() ?: 0
}

public fun MoPubAd.`$default$getKeywords`(): String? {
    return getAdViewController()?.getKeywords()
}

public fun MoPubAd.`$default$getLocalExtras`(): Map<String?, Any?> {
    // An empty TreeMap stands in when there is no controller, so the result is never null.
    return getAdViewController()?.getLocalExtras() ?: TreeMap<String?, Any?>()
}

public fun MoPubAd.`$default$getLocation`(): Location? {
    return getAdViewController()?.getLocation()
}

public fun MoPubAd.`$default$getUserDataKeywords`(): String? {
    // Keywords are returned only when MoPub.canCollectPersonalInformation() is true; otherwise the
    // result is null, even if the controller holds keywords.
    return if (MoPub.canCollectPersonalInformation())
        getAdViewController()?.getUserDataKeywords()
    else
        null
}

public fun MoPubAd.`$default$loadAd`() {
    // Does nothing at all when there is no controller.
    getAdViewController()?.also { adViewController ->
        adViewController.setRequestedAdSize(resolveAdSize())
        // The size from resolveAdSize() is set on the controller before loadAd(), so the load is
        // made with that size.
        adViewController.loadAd()
    }
}

public fun MoPubAd.`$default$loadFailUrl`(errorCode: MoPubErrorCode): Boolean {
    // Returns false when there is no controller to handle the error code.
    return getAdViewController()?.loadFailUrl(errorCode) ?: false
}

/**
 * Pause and resume are silently skipped when no controller exists.
 */
public fun MoPubAd.`$default$pauseAutoRefresh`() {
    getAdViewController()?.pauseRefresh()
}

public fun MoPubAd.`$default$resumeAutoRefresh`() {
    getAdViewController()?.resumeRefresh()
}

public fun MoPubAd.`$default$setAdContentView`(view: View) {
    getAdViewController()?.setAdContentView(view)
}

public fun MoPubAd.`$default$setAdUnitId`(adUnitId: String) {
    getAdViewController()?.setAdUnitId(adUnitId)
}

public fun MoPubAd.`$default$setKeywords`(keywords: String?) {
    getAdViewController()?.setKeywords(keywords)
}

public fun MoPubAd.`$default$setLocalExtras`(localExtras: Map<String?, Any?>) {
    getAdViewController()?.setLocalExtras(localExtras)
}

public fun MoPubAd.`$default$setUserDataKeywords`(keywords: String?) {
    getAdViewController()?.setUserDataKeywords(keywords)
}

/**
 * These callbacks do not use the controller; they pass this ad, and for onAdComplete also the
 * reward, to w or v.
 */
public fun MoPubAd.`$default$onAdCollapsed`() {
    w.`$default$onAdCollapsed`(this)
}

public fun MoPubAd.`$default$onAdComplete`(reward: MoPubReward) {
    v.`$default$onAdComplete`(this, reward)
}

public fun MoPubAd.`$default$onAdDismissed`() {
    v.`$default$onAdDismissed`(this)
}

public fun MoPubAd.`$default$onAdExpanded`() {
    w.`$default$onAdExpanded`(this)
}

public fun MoPubAd.`$default$onAdPauseAutoRefresh`() {
    w.`$default$onAdPauseAutoRefresh`(this)
}

public fun MoPubAd.`$default$onAdResumeAutoRefresh`() {
    w.`$default$onAdResumeAutoRefresh`(this)
}
