/*
 * Checks several ad SDK pieces without a network. These are the VAST parser reading media, title,
 * tracking and time offsets; XPath node selection; the text and URL helpers; the launch intent an
 * MRAID file builds; and a native video ad passing through a Parcel.
 */
package net.nend.android

import android.os.Parcel
import net.nend.android.core.model.ads.AdData
import net.nend.android.internal.ui.activities.mraid.MraidActivity
import net.nend.android.mraid.MraidAdBase
import net.nend.android.mraid.MraidAdFile
import net.nend.android.nativevideo.NativeVideoAd
import net.nend.android.text.TextCleaner
import net.nend.android.vast.UrlExtractor
import net.nend.android.vast.VastErrorCode
import net.nend.android.vast.VastParser
import net.nend.android.xml.XmlDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NendPiecesTest {

    /**
     * Wraps the given MediaFiles content in a fixed VAST 3.0 inline ad, so each test changes only
     * the media part.
     */
    private fun vast(mediaFiles: String) = """<VAST version="3.0"><Ad><InLine>
        <AdTitle>Title</AdTitle><Advertiser>Maker</Advertiser><Impression>https://t.example/imp</Impression>
        <Creatives><Creative sequence="1"><Linear skipOffset="00:00:05">
        <TrackingEvents><Tracking event="progress" offset="00:01:05">https://t.example/progress</Tracking></TrackingEvents>
        <VideoClicks><ClickThrough>https://lp.example/</ClickThrough></VideoClicks>
        <MediaFiles>$mediaFiles</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""

    @Test
    fun parsesVastDocument() {
        val parser = VastParser(vast("<MediaFile>https://cdn.example/v.mp4</MediaFile>"))
        assertEquals("https://cdn.example/v.mp4", parser.mediaUrl)
        assertEquals("Title", parser.adTitle)
        assertEquals("https://t.example/imp", parser.impressionUrl)
        assertEquals("https://lp.example/", parser.clickThrough)
        // Offsets in hh:mm:ss become seconds: 00:01:05 gives 60 + 5 = 65, and the skip offset
        // 00:00:05 gives 5.
        assertEquals(65, parser.progressOffset)
        assertEquals(5, parser.skipOffset)
    }

    @Test
    fun vastWithoutMediaFileKeepsFirstError() {
        // An empty MediaFiles element is expected to leave FILE_NOT_FOUND in the error reporter.
        assertEquals(VastErrorCode.FILE_NOT_FOUND, VastParser(vast("")).errorReporter.errorCode)
    }

    @Test
    fun selectsNodesByXPath() {
        // 'a/b' matches only b elements directly under a, so the b inside c is skipped. Attributes
        // are read from the matched nodes.
        val nodes = XmlDocument("<a><b x=\"1\">one</b><c><b>two</b></c><b>three</b></a>").selectNodes("a/b")
        assertEquals(listOf("one", "three"), nodes.map { it.text })
        assertEquals("1", nodes[0].getAttribute("x"))
    }

    @Test
    fun cleansTextAndExtractsUrls() {
        assertEquals("hello", TextCleaner.strip("<p>hello"))
        // The quotes around the URL are not part of the result, and the query string is kept.
        assertEquals(listOf("https://a.example/x?y=1"), UrlExtractor.extractUrls("go \"https://a.example/x?y=1\" now").toList())
    }

    @Test
    fun mraidFileBuildsLaunchIntent() {
        val html = File(RuntimeEnvironment.getApplication().cacheDir, MraidAdFile.indexFileName(42))
        val intent = MraidAdFile(html, "<html><body>ad</body></html>", null)
            .createLaunchIntent<AdData>(RuntimeEnvironment.getApplication(), null, 7)
        assertEquals("42_mraid_index.html", html.name)
        assertEquals(MraidActivity::class.java.name, intent.component!!.className)
        assertEquals(MraidAdBase.ExecutionMode.NORMAL.ordinal, intent.getIntExtra("execution_type", -1))
        assertFalse(intent.hasExtra("spotId"))
    }

    @Test
    fun nativeVideoAdTravelsInParcelAndDeactivates() {
        val ad = NativeVideoAd.Builder().setAdData(AdData().apply { title = "Video"; duration = 30 })
            .setAdType(NativeAd.AdType.LP).setSpotId(3).build() as NativeVideoAd
        val parcel = Parcel.obtain()
        ad.writeToParcel(parcel, 0)
        // The parcel must be rewound to 0 before reading, because writing leaves the position at
        // the end.
        parcel.setDataPosition(0)
        val copy = NativeVideoAd.CREATOR.createFromParcel(parcel)
        assertEquals("Video", copy.title)
        assertEquals(30, copy.duration)
        // Deactivating drops the original's ad data only; the copy read from the parcel keeps its
        // own.
        ad.deactivate()
        assertFalse(ad.hasAdData())
        assertTrue((copy as NativeVideoAd).hasAdData())
    }
}
