/*
 * Converts the continue-watching entries into MediaItems and shows them as a titled MediaRow with
 * a 26dp top gap. Clicks are forwarded to onOpen.
 */
package com.norrivel.tv.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.WatchEntry
import com.norrivel.tv.ui.components.MediaRow

/** "Continue Watching" row item of the home list. */
internal class ContinueWatchingItemContent(
    private val continueWatching: List<WatchEntry>,
    private val onOpen: (MediaType, Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The list is rebuilt on every composition. An empty list is passed through unchanged.
        val items = continueWatching.map { it.toMediaItem() }
        // Every item gets the TV row type. The click handler forwards whatever type MediaRow
        // supplies, along with the item id.
        MediaRow(
            "Continue Watching",
            items,
            MediaType.TV,
            { item, type -> onOpen(type, item.id) },
            Modifier.padding(top = 26.dp)
        )
    }

}
