/*
 * With interval 3, items a to g become a b c Ad d e f Ad g: an AdItem follows each third item,
 * none after a short last group. An interval of 0 throws ArithmeticException once ads are shown.
 */
package jp.bralevio.android.core.ads.feed

import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.items.adapter.AdItem

/** The list with an ad slot after every [interval] rows, or as it is when no ads are shown (VIP). */
fun List<Any>.withAds(adsManager: AdsManager, interval: Int): List<Any> {
    if (!adsManager.shouldShowAds()) return this
    return flatMapIndexed { index, item -> if ((index + 1) % interval == 0) listOf(item, AdItem()) else listOf(item) }
}
