/*
 * Builds each list item's key by passing the index and that element to key.
 */
package com.norrivel.tv.player

internal class EpisodeItemKey(private val key: (Int, Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
