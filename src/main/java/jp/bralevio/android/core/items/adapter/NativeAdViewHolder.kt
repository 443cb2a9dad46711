/*
 * Renders an AdItem slot with whatever ad the loader gives out at bind time. A ready-made view ad
 * goes into layoutFiveAd, and an AdMob native ad fills the icon, headline, body and button inside
 * viewAdMobNativeAd. The asset views are wired once in onAttach. clearAdViews hides both
 * containers on attach and on recycle, so a recycled holder reveals only the container for the ad
 * type it selects.
 */
package jp.bralevio.android.core.items.adapter

import android.view.View
import android.view.ViewGroup
import app.drawable.RippleStateDrawable
import jp.bralevio.ads.adloader.AdItemLoader
import jp.bralevio.ads.adloader.LoadedAd
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.common.view.BaseItemView
import kotlinx.android.synthetic.main.item_native_ad.*

/**
 * ViewHolder for native ads.
 */
class NativeAdViewHolder(private val adItemLoader: AdItemLoader) : BaseItemView<AdItem>(LayoutRes.nativeAdItem) {
    
    override fun accepts(item: Any): Boolean = item is AdItem
    
    override fun onAttach() {
        buttonCallToAction.background = RippleStateDrawable(context.resources,
                ColorRes.adButtonBackground,
                cornerRadiusDp = 5f)
        // Registering the asset views with the native ad view lets the ad SDK treat them as the
        // ad's headline, icon, media, body and call-to-action.
        viewAdMobNativeAd.iconView = imageIcon
        viewAdMobNativeAd.headlineView = textHeadline
        viewAdMobNativeAd.mediaView = mediaView
        viewAdMobNativeAd.bodyView = textBody
        viewAdMobNativeAd.callToActionView = buttonCallToAction
        clearAdViews()
    }
    
    override fun onBind(item: AdItem) {
        // The ad comes from the loader on each bind, not from the AdItem. Any result other than
        // the two handled types shows nothing.
        when (val ad = adItemLoader.selectAd()) {
            is LoadedAd.ViewAd -> showAdView(ad)
            is LoadedAd.AdMobNativeAd -> bindUnifiedAd(ad)
            else -> Unit
        }
        adItemLoader.registerCallbacks()
    }
    
    override fun onRecycled() {
        clearAdViews()
    }
    
    private fun clearAdViews() {
        layoutFiveAd.removeAllViews()
        imageIcon.setImageDrawable(null)
        layoutFiveAd.visibility = View.GONE
        viewAdMobNativeAd.visibility = View.GONE
    }
    
    private fun showAdView(ad: LoadedAd.ViewAd) {
        val adView = ad.adView
        (adView.parent as? ViewGroup)?.removeAllViews()
        layoutFiveAd.run {
            addView(adView)
            visibility = View.VISIBLE
        }
    }
    
    private fun bindUnifiedAd(ad: LoadedAd.AdMobNativeAd) {
        val unifiedNativeAd = ad.ad
        imageIcon.run {
            // The icon is optional, so the image view is hidden when the ad has none.
            val iconDrawable = unifiedNativeAd.icon?.drawable
            visibility = if (iconDrawable != null) View.VISIBLE else View.GONE
            setImageDrawable(iconDrawable)
        }
        textHeadline.text = unifiedNativeAd.headline
        textBody.text = unifiedNativeAd.body
        buttonCallToAction.text = unifiedNativeAd.callToAction
        // setNativeAd ties the registered asset views to this ad object.
        viewAdMobNativeAd.setNativeAd(unifiedNativeAd)
        viewAdMobNativeAd.visibility = View.VISIBLE
    }
}
