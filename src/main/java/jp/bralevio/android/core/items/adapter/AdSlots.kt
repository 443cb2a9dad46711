/*
 * Returns the list unchanged when ads are off; otherwise hands startIndex and interval to
 * ListSearch.withGapItems, which receives a factory that builds a new AdItem for each slot.
 */
package jp.bralevio.android.core.items.adapter

import app.paging.ListSearch
import jp.bralevio.android.core.ads.AdsManager

/**
 * If [AdsManager.shouldShowAds], inserts [AdItem] slots in this list.
 */
fun List<Any>.withAdSlots(
    adsManager: AdsManager,
    startIndex: Int = 1,
    interval: Int = 10
): List<Any> {
    return if (adsManager.shouldShowAds()) {
        ListSearch.withGapItems(this, startIndex, interval) { AdItem() }
    } else {
        this
    }
}
