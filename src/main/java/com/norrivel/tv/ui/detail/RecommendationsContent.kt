/*
 * Adds a "More Like This" MediaRow to a parent lazy list from a recommendations load state, and
 * passes selections to a callback.
 */
package com.norrivel.tv.ui.detail

import androidx.compose.foundation.lazy.LazyListScope

import com.norrivel.tv.data.MediaItem
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.ui.components.LoadState
import com.norrivel.tv.ui.components.MediaRow

internal class RecommendationsContent(
    private val recommendations: LoadState<List<MediaItem>>,
    private val type: MediaType,
    private val onOpen: (MediaType, Int) -> Unit,
) {
    fun LazyListScope.content() {
        item {
            // Any state other than Success becomes an empty list, so the row is still rendered.
            val items = (recommendations as? LoadState.Success)?.value.orEmpty()
            MediaRow(
                title = "More Like This",
                items = items,
                type = type,
                onOpen = { item, itemType -> onOpen(itemType, item.id) }
            )
        }
    }
}
