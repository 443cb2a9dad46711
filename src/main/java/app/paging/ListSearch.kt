/*
 * Extension helpers that wrap a list in the GapList or InsertedItemList views; several names lead
 * to these same two operations.
 */
package app.paging

fun List<Any>.withGapItems(startGap: Int, gap: Int, getGapItem: (Int) -> Any): List<Any> {
    return GapList(this, startGap, gap, getGapItem)
}

fun List<Any>.withItem(item: Any, index: Int = size): List<Any> {
    return withItems(listOf(item), index)
}

fun List<Any>.withItems(items: List<Any>, index: Int): List<Any> {
    return when {
        // An empty insert returns the list itself, so no view is stacked; each added view makes
        // every read pass through one more layer.
        items.isNotEmpty() -> InsertedItemList(this, items, index)
        else -> this
    }
}

fun List<Any>.plusItem(item: Any): List<Any> = withItem(item)

fun List<Any>.insertAll(items: List<Any>, index: Int): List<Any> = withItems(items, index)

fun insertItems(list: List<Any>, items: List<Any>, index: Int): List<Any> = list.withItems(items, index)

/** The call form `ListSearch.withGapItems(list, ...)` of the extension above. */
object ListSearch {
    fun withGapItems(list: List<Any>, startGap: Int, gap: Int, getGapItem: (Int) -> Any) =
        list.withGapItems(startGap, gap, getGapItem)
}
