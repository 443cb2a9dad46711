/*
 * Checks three rules without any app running. Version compares dotted numbers part by part and
 * rejects non-numeric parts with null. Clock's toJapaneseString names the era a date falls in.
 * MoPubAd's default loadAd sets the requested size before it loads.
 */
package app.support

import android.graphics.Point
import app.date.Clock
import com.mopub.mobileads.AdViewController
import com.mopub.mobileads.MoPubAd
import com.mopub.mobileads.`$default$loadAd`
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.GregorianCalendar

class HelperRulesTest {
    @Test
    fun versionsCompareByParts() {
        // Parts compare as numbers, so 10 beats 9 even though "1.10" sorts lower than "1.9.9" as
        // text.
        assertTrue(Version.toVersion("1.10")!! > Version.toVersion("1.9.9")!!)
        assertEquals(Version.toVersion("1.2"), Version.toVersion("1.2.0"))
        assertEquals(null, Version.toVersion("1.a"))
    }

    @Test
    fun clockNamesTheCurrentEra() {
        // GregorianCalendar months are zero-based, so 5 and 3 are the sixth and fourth months that
        // the expected strings show.
        assertEquals("令和2年6月1日", with(Clock) { GregorianCalendar(2020, 5, 1).toJapaneseString() })
        assertEquals("平成31年4月30日", with(Clock) { GregorianCalendar(2019, 3, 30).toJapaneseString() })
    }

    @Test
    fun moPubDefaultLoadSizesThenLoads() {
        val calls = mutableListOf<String>()
        val controller = object : AdViewController() {
            override fun setRequestedAdSize(size: Point) { calls += "size ${size.x}x${size.y}" }
            override fun loadAd() { calls += "load" }
        }
        val ad = object : MoPubAd {
            override fun getAdViewController() = controller
            override fun resolveAdSize() = Point(320, 50)
        }
        // The calls list records order: the size from resolveAdSize must reach the controller
        // before loadAd runs.
        ad.`$default$loadAd`()
        assertEquals(listOf("size 320x50", "load"), calls)
    }
}
