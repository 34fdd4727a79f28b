/*
 * All of one home shelf's Discover results as a grid of cards; a card opens its detail screen.
 */
package com.norrivel.tv.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.HOME_SHELVES
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.TmdbImage
import com.norrivel.tv.data.TmdbRepository
import com.norrivel.tv.ui.components.FocusableCard
import com.norrivel.tv.ui.components.LoadState
import com.norrivel.tv.ui.components.rememberLoad
import com.norrivel.tv.ui.components.requestFocusWhenReady
import com.norrivel.tv.ui.components.screenPadding
import com.norrivel.tv.ui.theme.background
import com.norrivel.tv.ui.theme.muted

/**
 * Looks up the shelf by its exact name in HOME_SHELVES, loads that shelf's Discover results once,
 * and lays them out as cards. Each card reports its media type and id through onOpen.
 */
@Composable
fun SeeAllScreen(presetName: String, onOpen: (MediaType, Int) -> Unit) {
    val context = LocalContext.current
    // remember keeps the repository lookup to the first composition instead of repeating it on
    // every recomposition.
    val repository = remember { TmdbRepository.get(context) }
    // first throws NoSuchElementException if presetName matches no shelf, so callers must pass a
    // name taken from HOME_SHELVES.
    val preset = HOME_SHELVES.first { it.name == presetName }
    // Only the results list of the Discover response is kept. presetName is passed as
    // rememberLoad's key alongside the fetch.
    val state = rememberLoad(presetName) { repository.discover(preset.type, preset.filters).results }
    // Attached only to the card at index 0, so initial focus lands on the grid's first card.
    val firstCard = remember { FocusRequester() }
    // Adaptive columns fit as many cards of at least 150dp as the width allows.
    LazyVerticalGrid(
        GridCells.Adaptive(150.dp),
        Modifier.fillMaxSize().background(background),
        contentPadding = PaddingValues(screenPadding),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Spanning maxLineSpan keeps the title on its own full-width row whatever the column
        // count.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Text(presetName, style = MaterialTheme.typography.headlineMedium)
        }
        when (state) {
            // While loading only the title shows.
            LoadState.Loading -> Unit
            is LoadState.Failed -> item(span = { GridItemSpan(maxLineSpan) }) {
                Text("Couldn't load this shelf. Press Back and try again.", color = muted)
            }
            is LoadState.Success -> {
                // Items are built by index so that index 0 alone can take firstCard.
                items(state.value.size) { i ->
                    val item = state.value[i]
                    FocusableCard(
                        TmdbImage.url(item.posterPath), item.displayTitle,
                        { onOpen(item.mediaType(preset.type), item.id) },
                        subtitle = item.year,
                        focusRequester = firstCard.takeIf { i == 0 },
                    )
                }
            }
        }
    }
    // Keyed on state, so it runs again when loading finishes. It asks for focus only on a
    // non-empty Success, because otherwise no card holds firstCard.
    LaunchedEffect(state) { if ((state as? LoadState.Success)?.value?.isNotEmpty() == true) firstCard.requestFocusWhenReady() }
}
