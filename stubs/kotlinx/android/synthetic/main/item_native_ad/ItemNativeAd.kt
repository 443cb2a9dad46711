// Stand-in for the kotlin-android-extensions compiler plugin, which no longer exists: the view
// properties of layout item_native_ad, each a findViewById of the view with that id.
package kotlinx.android.synthetic.main.item_native_ad

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import jp.bralevio.android.core.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Each read runs findViewById anew, whereas the plugin's generated code caches the views it has
 * already found.
 */
val LayoutContainer.buttonCallToAction: Button get() = containerView!!.findViewById(R.id.buttonCallToAction)
val LayoutContainer.viewAdMobNativeAd: UnifiedNativeAdView get() = containerView!!.findViewById(R.id.viewAdMobNativeAd)
val LayoutContainer.imageIcon: ImageView get() = containerView!!.findViewById(R.id.imageIcon)
val LayoutContainer.textHeadline: TextView get() = containerView!!.findViewById(R.id.textHeadline)
val LayoutContainer.mediaView: MediaView get() = containerView!!.findViewById(R.id.mediaView)
val LayoutContainer.textBody: TextView get() = containerView!!.findViewById(R.id.textBody)
val LayoutContainer.layoutFiveAd: FrameLayout get() = containerView!!.findViewById(R.id.layoutFiveAd)
