/*
 * Shows the trending list as the "Trending Today" MediaRow. Until the load succeeds, or when it
 * fails, the row gets an empty list.
 */
package com.norrivel.tv.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.MediaItem
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.WatchEntry
import com.norrivel.tv.ui.components.LoadState
import com.norrivel.tv.ui.components.MediaRow

/** "Trending Today" row item of the home list. */
internal class TrendingItemContent(
    private val trending: LoadState<List<MediaItem>>,
    private val onOpen: (MediaType, Int) -> Unit,
    private val continueWatching: List<WatchEntry>
) {
    /**
     * The scope parameter is unused.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {

        // Loading and Failed both map to an empty list, so the row is composed in every state.
        val items = when (val s = trending) {
            is LoadState.Success -> s.value
            else -> emptyList<MediaItem>()
        }

        // The top padding is 26dp only when continueWatching is empty. For example, zero entries
        // gives 26dp and three entries gives 0dp, so whichever row sits first below the hero gets
        // the gap.
        MediaRow(
            "Trending Today",
            items,
            MediaType.MOVIE,
            { item, type -> onOpen(type, item.id) },
            Modifier.padding(top = if (continueWatching.isEmpty()) 26.dp else 0.dp)
        )
    }


}
