/*
 * Reports null as the content type of every episode item.
 */
package com.norrivel.tv.player

internal class EpisodeItemContentType(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index.
        items[index]
        // Episodes carry no content type.
        return null
    }
}
