package app.paging

fun List<Any>.withGapItems(startGap: Int, gap: Int, getGapItem: (Int) -> Any): List<Any> {
    return GapList(this, startGap, gap, getGapItem)
}

fun List<Any>.withItem(item: Any, index: Int = size): List<Any> {
    return withItems(listOf(item), index)
}

fun List<Any>.withItems(items: List<Any>, index: Int): List<Any> {
    return when {
        items.isNotEmpty() -> InsertedItemList(this, items, index)
        else -> this
    }
}
