/*
 * Checks BanStatus without Android. A timed ban is shortened by ten minutes, while the no-argument
 * ban reads as Long.MAX_VALUE, is not isBanSet and is left untouched by shortenBan. onBanChanged
 * has fired twice by the end, and clearBan ends the ban.
 */
package jp.bralevio.android.core.ban

import app.date.Clock
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BanStatusTest {

    @Test
    fun rewardedAdTakesTenMinutesOffATemporaryBanOnly() {
        val ban = BanStatus()
        var changes = 0
        ban.onBanChanged = { changes++ }

        val until = Clock.nowMillis() + TimeUnit.MINUTES.toMillis(30)
        ban.setBannedUntil(until)
        ban.shortenBan()
        assertEquals(until - TimeUnit.MINUTES.toMillis(10), ban.bannedUntil)
        assertTrue(ban.isBanActive && ban.isBanSet)

        ban.setBannedUntil()
        ban.shortenBan()
        assertEquals(Long.MAX_VALUE, ban.bannedUntil)
        assertFalse(ban.isBanSet)
        assertEquals(2, changes)

        ban.clearBan()
        assertFalse(ban.isBanActive)
    }
}
