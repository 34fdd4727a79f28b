/*
 * Adapts a per-item content-type function into an index lookup over one list, passing null results
 * through.
 */
package com.norrivel.tv.ui.components

import com.norrivel.tv.data.MediaItem

internal class MediaRowContentTypeLookup(
    private val contentType: (MediaItem) -> Any?,
    private val items: List<MediaItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
