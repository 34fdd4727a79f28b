/*
 * Reports null as the content type of every episode item.
 */
package com.norrivel.tv.player

@Suppress("UNCHECKED_CAST")
internal class EpisodeItemContentType(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // The lookup still throws for an out-of-range index.
        items[p1]
        // Episodes carry no content type.
        return null
    }
}
