/*
 * Builds each list item's key by passing the index and that element to key.
 */
package com.norrivel.tv.player

@Suppress("UNCHECKED_CAST")
internal class EpisodeItemKey(private val key: (Int, Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(p1, items[p1])
}
