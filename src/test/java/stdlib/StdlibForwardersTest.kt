/*
 * Calls the kotlin forwarders with every argument given by hand, the trailing nulls and integer
 * masks included, and checks each result.
 */
package stdlib

import org.junit.Assert.assertEquals
import org.junit.Test

class StdlibForwardersTest {
    @Test
    fun forwardersReachTheStdlibWithDefaults() {
        assertEquals("a\nb", kotlin.f0.g_2.e("  |a\n  |b", null, 1, null))
        assertEquals(listOf("x", "y", "z"), kotlin.f0.g_2.l0("x,y,z", charArrayOf(','), true, 5, 6, null))
        assertEquals(10, kotlin.c0.g_2.i(15, 0, 10))
        assertEquals("<1-2>", kotlin.e0.g_2.k(sequenceOf(1, 2), "-", "<", ">", 0, null, null, 8 or 16 or 32, null))
    }
}
