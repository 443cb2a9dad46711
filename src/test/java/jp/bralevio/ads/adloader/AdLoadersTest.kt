package jp.bralevio.ads.adloader

import android.app.Activity
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdLoadersTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).create().get()
        FiveAd.initialize(activity, FiveAdConfig("five-app"))
    }

    private fun loadedAdLoader2(fivePercent: Int): AdLoader2 {
        var firstLoads = 0
        val loader = AdLoader2(
            NativeAdLoader(activity, "native-unit"),
            FiveAdCustomLayoutLoader(activity, "five-slot", 320),
            null,
            { fivePercent },
            { firstLoads++ }
        )
        loader.registerCallbacks()
        assertEquals(1, firstLoads)
        return loader
    }

    @Test
    fun adLoader2ChoosesAdMobAtZeroPercentAndFiveAtHundred() {
        val adMobOnly = loadedAdLoader2(0)
        repeat(500) { assertTrue(adMobOnly.selectAd() is NativeAd2.AdMobNativeAd) }

        val five = loadedAdLoader2(100).selectAd()
        assertTrue(five is NativeAd2.ViewAd)
    }

    @Test
    fun rewardedAdGrantsItsRewardOnlyOnceLoaded() {
        val loader = RewardedAdLoader(activity)
        var rewards = 0
        loader.showRewardedAd { rewards++ }
        assertEquals(0, rewards)

        loader.loadRewardedAd("reward-unit").test().assertComplete()
        loader.showRewardedAd { rewards++ }
        loader.showRewardedAd { rewards++ }
        assertEquals(1, rewards)
    }
}
