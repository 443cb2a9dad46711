/*
 * Drives the interstitial and rewarded mediation adapters the way the mediation layer calls them,
 * after the SDK initializer has run with a fresh Robolectric activity in setUp. Every callback
 * appends a short string to one shared list, and each test compares the whole sequence, so both
 * which events happen and their order are checked. The rewarded tests share one load callback
 * whose onSuccess returns the shared reward callback, so load, show and reward events all land in
 * the same list in arrival order.
 */
package jp.bralevio.android.ads.admobadapter

import android.app.Activity
import android.os.Bundle
import ads.sdk.TikTokSdkInitializer
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Pangle adapters driven as AdMob mediation drives them, after the app's Pangle set-up. */
@RunWith(RobolectricTestRunner::class)
class PangleAdaptersTest {
    private lateinit var activity: Activity
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).create().get()
        TikTokSdkInitializer.initialize(activity, "pangle-app", "MarinChat", false)
    }

    private val rewardCallback = object : MediationRewardedAdCallback {
        override fun onAdOpened() { events += "opened" }
        override fun onAdClosed() { events += "closed" }
        override fun reportAdClicked() { events += "clicked" }
        override fun onVideoStart() { events += "start" }
        override fun onVideoComplete() { events += "complete" }
        override fun onAdFailedToShow(error: String) { events += "failed to show" }
        // Records the amount and the type. The expected "reward 1 reward" therefore means an
        // amount of 1 with the type "reward".
        override fun onUserEarnedReward(rewardItem: RewardItem) { events += "reward ${rewardItem.amount} ${rewardItem.type}" }
    }

    private val loadCallback = object : MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> {
        // The returned callback is the one the mediated ad reports to while it is shown. Returning
        // rewardCallback is what sends opened, video and reward events into the same list as
        // "loaded".
        override fun onSuccess(ad: MediationRewardedAd): MediationRewardedAdCallback {
            events += "loaded"
            return rewardCallback
        }
        override fun onFailure(error: String) { events += "load failed: $error" }
    }

    /**
     * The code id goes into the bundle under the key "parameter". A null or blank id is how the
     * failure case is built.
     */
    private fun config(codeId: String?) =
        MediationRewardedAdConfiguration(activity, Bundle().apply { putString("parameter", codeId) })

    @Test
    fun interstitialLoadsAndReportsShowAndClose() {
        val adapter = TikTokAdMobInterstitialAdapter()
        adapter.requestInterstitialAd(activity, object : CustomEventInterstitialListener {
            override fun onAdLoaded() { events += "loaded" }
            override fun onAdFailedToLoad(errorCode: Int) { events += "load failed" }
            override fun onAdOpened() { events += "opened" }
            override fun onAdClicked() { events += "clicked" }
            override fun onAdClosed() { events += "closed" }
            override fun onAdLeftApplication() { events += "left" }
        }, "code-1", null, null)
        adapter.showInterstitial()

        // No "clicked" or "left" is expected because nothing taps the ad. Showing it alone must
        // give opened, then closed.
        assertEquals(listOf("loaded", "opened", "closed"), events)
    }

    @Test
    fun rewardedAdForwardsTheRewardPangleGrants() {
        val adapter = TikTokAdMobRewardAdapter()
        adapter.loadRewardedAd(config("code-2"), loadCallback)
        adapter.showAd(activity)

        // Shows the order the adapter must keep: load succeeds, the ad opens, the video starts and
        // completes, the reward is granted, and the ad closes last.
        assertEquals(listOf("loaded", "opened", "start", "complete", "reward 1 reward", "closed"), events)
    }

    @Test
    fun rewardedAdWithoutCodeIdFailsAndShowsNothing() {
        val adapter = TikTokAdMobRewardAdapter()
        // A single space counts as blank. Loading fails with the message asserted below, and the
        // later showAd adds no event.
        adapter.loadRewardedAd(config(" "), loadCallback)
        adapter.showAd(activity)

        assertEquals(listOf("load failed: CodeId is null or blank"), events)
    }

    @Test
    fun setUpNeedsAnActivity() {
        val results = mutableListOf<String>()
        val callback = object : InitializationCompleteCallback {
            override fun onInitializationSucceeded() { results += "ok" }
            override fun onInitializationFailed(error: String) { results += "failed" }
        }
        // The application context is not an Activity, so the first call must report failure and
        // the second, given the activity, success. The expected list keeps that order.
        TikTokAdMobRewardAdapter().initialize(RuntimeEnvironment.getApplication(), callback, emptyList())
        TikTokAdMobRewardAdapter().initialize(activity, callback, emptyList())

        assertEquals(listOf("failed", "ok"), results)
    }
}
