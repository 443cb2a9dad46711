/*
 * Shows items with extraItems spliced in at index, reading both lists on each call.
 */
package app.paging

internal class InsertedItemList(
    private val items: List<Any>,
    private val extraItems: List<Any>,
    private val index: Int
) : AbstractList<Any>() {
    override val size: Int get() = items.size + extraItems.size

    override fun get(index: Int): Any {
        return when {
            // With items [a,b,c], extraItems [x,y] and index 1, position 3 falls past the insert
            // and maps to items[1], b.
            index < 0 || this.index <= index -> when {
                this.index > index || this.index + extraItems.size <= index -> items[index - extraItems.size]
                else -> extraItems[index - this.index]
            }
            else -> items[index]
        }
    }

    init {
        check(index >= 0 && index <= items.size) { "index must be in 0..${items.size}" }
    }
}
