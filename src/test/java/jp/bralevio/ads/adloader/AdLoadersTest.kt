/*
 * Checks the ad loaders against the ad SDKs as they run under Robolectric. Loads complete once the
 * main looper is idled, so each test idles before reading results. FiveAd is initialized in setUp
 * on a created Activity before any loader is built. Results are read from chosen ads, reward
 * counts, bound views and the AdMob request.
 */
package jp.bralevio.ads.adloader

import android.app.Activity
import android.os.Looper
import androidx.activity.ComponentActivity
import com.amazon.admob_adapter.APSAdMobCustomBannerEvent
import com.amazon.device.ads.AdRegistration
import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdView
import com.five_corp.ad.FiveAdConfig
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import jp.bralevio.android.core.R
import jp.bralevio.android.core.items.adapter.AdItem
import jp.bralevio.android.core.items.adapter.NativeAdViewHolder
import jp.bralevio.common.view.DelegateListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdLoadersTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).create().get()
        FiveAd.initialize(activity, FiveAdConfig("five-app"))
    }

    /**
     * Builds an AdItemLoader with a native and a Five source, no third source, a fixed Five
     * percentage and a counter for the first-load callback; after registerCallbacks and one idle
     * that callback must have run exactly once.
     */
    private fun loadedAdItemLoader(fivePercent: Int): AdItemLoader {
        var firstLoads = 0
        val loader = AdItemLoader(
            NativeAdLoader(activity, "native-unit"),
            FiveAdCustomLayoutLoader(activity, "five-slot", 320),
            null,
            { fivePercent },
            { firstLoads++ }
        )
        loader.registerCallbacks()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, firstLoads)
        return loader
    }

    @Test
    fun adItemLoaderChoosesAdMobAtZeroPercentAndFiveAtHundred() {
        val adMobOnly = loadedAdItemLoader(0)
        // At 0 percent all 500 draws must be AdMob, so even a small chance of Five would very
        // likely fail here.
        repeat(500) { assertTrue(adMobOnly.selectAd() is LoadedAd.AdMobNativeAd) }

        // At 100 percent a single draw must already be the Five view ad.
        val five = loadedAdItemLoader(100).selectAd()
        assertTrue(five is LoadedAd.ViewAd)
    }

    @Test
    fun rewardedAdGrantsItsRewardOnlyOnceLoaded() {
        val loader = RewardedAdLoader(activity)
        var rewards = 0
        // Before any load, showing grants nothing.
        loader.showRewardedAd { rewards++ }
        assertEquals(0, rewards)

        // assertComplete checks the state at once, so the load must have finished during
        // subscription.
        loader.loadRewardedAd("reward-unit").test().assertComplete()
        loader.showRewardedAd { rewards++ }
        loader.showRewardedAd { rewards++ }
        // Two shows after one load grant a single reward, so the first show uses up a loaded ad.
        assertEquals(1, rewards)
    }

    @Test
    fun nativeAdSlotShowsTheChosenAdMobAd() {
        val nativeSource = NativeAdLoader(activity, "native-unit")
        // Only the native source is given, and the Five percentage is 0.
        val loader = AdItemLoader(nativeSource, null, null, { 0 }, {})
        loader.registerCallbacks()
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = DelegateListAdapter({ NativeAdViewHolder(loader) })
        adapter.setItems(listOf(AdItem()))
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), adapter.getItemViewType(0))
        // Creating and binding the holder by hand runs the same path a RecyclerView would.
        adapter.onBindViewHolder(holder, 0)

        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.viewAdMobNativeAd).visibility)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.layoutFiveAd).visibility)
        // The headline shown must be that of the first ad the native source loaded.
        assertEquals(nativeSource.getAds().first().ad.headline,
            holder.itemView.findViewById<TextView>(R.id.textHeadline).text.toString())
    }

    @Test
    fun amazonBidRidesInTheAdMobBannerRequestOnEachResume() {
        // The Amazon SDK is registered with an app id before the banner is attached.
        AdRegistration.getInstance("amazon-app", activity)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val container = FrameLayout(controller.get())
        BannerAdBinder(controller.get().lifecycle, "banner-unit", "amazon-slot").attachBanner(container)
        // The banner is attached while the activity is only created; start and resume then lead to
        // the request.
        controller.start().resume()

        val adView = container.getChildAt(0) as AdView
        assertEquals("banner-unit", adView.adUnitId)
        // The request must carry extras for Amazon's AdMob custom banner event, which is how the
        // bid travels inside the AdMob request.
        assertNotNull(adView.lastRequest.getCustomEventExtrasBundle(APSAdMobCustomBannerEvent::class.java))
    }

    @Test
    fun fiveBannerLoadsAsItsOwnLayoutView() {
        var banner: View? = null
        // The Single emits only once the looper has run the Five SDK's callback.
        FiveAdViewLoader.loadFiveAdView(activity, "five-banner", 320).subscribe { view -> banner = view }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("five-banner", (banner as com.five_corp.ad.FiveAdCustomLayout).slotId)
    }
}
