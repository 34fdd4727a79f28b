/*
 * Adapts a per-item key function into an index lookup over one fixed item list.
 */
package com.norrivel.tv.ui.components

import com.norrivel.tv.data.MediaItem

internal class MediaRowKeyLookup(
    private val key: (MediaItem) -> Any,
    private val items: List<MediaItem>
) : (Int) -> Any {
    /**
     * An index outside items makes the list lookup throw.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
