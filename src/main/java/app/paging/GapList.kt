/*
 * Shows a list with gap items woven in on read: one at startGap, then one before each run of gap
 * source items.
 */
package app.paging

internal class GapList(
    private val items: List<Any>,
    private val startGap: Int,
    private val gap: Int,
    private val getGapItem: (Int) -> Any
) : AbstractList<Any>() {
    /**
     * With 10 items, startGap 2 and gap 3, 8 items lie past startGap, needing ceil(8/3) = 3 gaps,
     * so size is 13.
     */
    override val size: Int get() = items.size + gapsUpTo(items.size - 1, false)

    override fun get(index: Int): Any {
        if (index >= startGap) {
            if ((index - startGap) % (gap + 1) == 0) {
                return getGapItem((index - startGap) / (gap + 1))
            }
        }
        return items[sourceIndexOf(index)]
    }

    init {
        check(startGap >= 0) { "startGap must be >= 0" }
        check(gap > 0) { "gap must be > 0" }
    }

    private fun gapsUpTo(index: Int, excludeLast: Boolean): Int {
        if (index < startGap - 1) {
            return 0
        }
        val n = index - startGap + 1
        val s = gap + (if (excludeLast) 1 else 0)
        return (n / s + (if (n % s == 0) 0 else 1)).coerceAtLeast(0)
    }

    private fun sourceIndexOf(index: Int): Int {
        if (items.isEmpty()) {
            return -1
        }
        // Same example, index 7: 6 positions from startGap over strides of 4 give 2 gaps before
        // it, so source index 5.
        return (index - gapsUpTo(index, true)).coerceIn(0, items.size - 1)
    }
}
