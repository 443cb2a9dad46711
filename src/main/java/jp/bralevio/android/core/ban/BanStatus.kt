/*
 * Holds a ban end time compared against Clock.nowMillis(); Long.MAX_VALUE means an unending ban,
 * which shortenBan leaves untouched.
 */
package jp.bralevio.android.core.ban

import app.date.Clock
import java.util.concurrent.TimeUnit

class BanStatus {

    var onBanChanged: () -> Unit = {}
    @Volatile var bannedUntil: Long = 0
        private set

    val isBanActive: Boolean get() = Clock.nowMillis() < bannedUntil
    val isBanSet: Boolean get() = bannedUntil < Long.MAX_VALUE

    fun shortenBan() {
        if (isBanSet) {
            bannedUntil -= TimeUnit.MINUTES.toMillis(10)
        }
    }

    /**
     * With no argument the ban never ends, so isBanSet turns false and later shortenBan calls do
     * nothing.
     */
    fun setBannedUntil(value: Long = Long.MAX_VALUE) {
        bannedUntil = value
        onBanChanged()
    }

    fun clearBan() {
        bannedUntil = 0
    }
}
