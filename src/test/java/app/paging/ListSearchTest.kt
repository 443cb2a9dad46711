/*
 * Tests list helpers: withGapItems puts a generated item after the first item and then after every
 * two more, passing 0, 1 and so on. withItem inserts at an index, and plusItem appends.
 */
package app.paging

import org.junit.Assert.assertEquals
import org.junit.Test

class ListSearchTest {
    @Test
    fun gapListPlacesItemsEveryGap() {
        val list = listOf<Any>("a", "b", "c", "d").withGapItems(1, 2) { "ad$it" }
        assertEquals(listOf("a", "ad0", "b", "c", "ad1", "d"), list.toList())
    }

    @Test
    fun insertsItemsAtIndex() {
        assertEquals(listOf("x", "a", "b", "f"), listOf<Any>("a", "b").withItem("x", 0).plusItem("f").toList())
    }
}
