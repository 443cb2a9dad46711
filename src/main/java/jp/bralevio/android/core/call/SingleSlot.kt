package jp.bralevio.android.core.call

class SingleSlot {

    @Volatile
    var value: Any? = null
        private set

    /**
     * Acquire the slot.
     * Returns `true` if it was free and is now owned by [obj]; `false` if occupied.
     */
    @Synchronized
    fun acquire(obj: Any): Boolean {
        // The check and the write run under the instance lock, so only one caller can see the
        // slot empty and return true.
        var acquiring = false
        if (value == null) {
            acquiring = true
        }
        if (acquiring) {
            value = obj
        }
        return acquiring
    }

    /**
     * Release the slot if currently owned by [from].
     * Returns `true` if cleared.
     */
    fun release(from: Any): Boolean {
        var clearing = false
        // Compares with equals, not identity, so an equal but distinct object can also release the
        // slot.
        if (value == from) {
            clearing = true
        }
        if (clearing)
            value = null
        return clearing
    }
}
