/*
 * Renders the episode strip for the chosen season of a series detail screen. It takes an
 * already-built episode list, the season's load state and the selected-season holder. An empty
 * list becomes one status line. Otherwise each episode becomes a fixed-width card: a per-card
 * focus flag drives an expanding summary, and a Media Play key press on the thumbnail hands the
 * media type, id, the season currently held in selectedSeason and the episode number to
 * playEpisode.
 */
package com.norrivel.tv.ui.detail

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.Episode
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.SeasonDetails
import com.norrivel.tv.ui.components.LoadState
import com.norrivel.tv.ui.components.screenPadding
import com.norrivel.tv.ui.theme.ChillflixCyan
import com.norrivel.tv.ui.theme.SurfaceVariant
import com.norrivel.tv.ui.theme.muted

/**
 * Episodes block of the series detail screen: a heading, then either a placeholder (while the
 * season is loading or has no episodes) or a horizontal row of episode cards.
 */
@Composable
internal fun EpisodesSection(
    episodes: List<Episode>,
    seasonLoad: LoadState<SeasonDetails>,
    context: Context,
    type: MediaType,
    id: Int,
    selectedSeason: MutableIntState,
) {
    Column(modifier = Modifier.padding(top = 8.dp, bottom = 18.dp)) {
        // Episodes
        Text(
            "Episodes",
            color = Color.White,
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(start = screenPadding, bottom = 10.dp),
        )
        // Only the list decides which branch runs. seasonLoad is read just to word the
        // placeholder: Loading gives the loading text, and every other state, such as a finished
        // load with zero episodes, gives the empty-season text.
        if (episodes.isEmpty()) {
            Text(
                if (seasonLoad is LoadState.Loading) "Loading episodes\u2026" else "No episodes listed for this season.",
                color = muted,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(horizontal = screenPadding, vertical = 20.dp),
            )
        } else {
            // Episodes as a horizontal row of cards, keyed by episode id.
            LazyRow(
                contentPadding = PaddingValues(horizontal = screenPadding, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .focusGroup(),
            ) {
                // Keys come from ep.id, so ids must be unique within the list, because LazyRow
                // rejects duplicate keys. The key also keeps each card's remembered focus flag
                // tied to its own episode when the list changes.
                itemsIndexed(episodes, key = { _, ep -> ep.id }) { _, ep ->
                    var focused by remember { mutableStateOf(false) }
                    // onFocusChanged on the card column sets focused from the focus state it
                    // reports, and the summary below reads that flag. The row's focusGroup treats
                    // these cards as one group for D-pad traversal.
                    Column(
                        modifier = Modifier
                            .width(260.dp)
                            .onFocusChanged { focused = it.isFocused },
                    ) {
                        // This thumbnail box is the card's only focusable element, so it receives
                        // key events while the card is highlighted.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(16f / 9f)
                                .clip(RoundedCornerShape(10.dp))
                                .background(SurfaceVariant)
                                .focusable()
                                .onKeyEvent { e ->
                                    if (e.type == KeyEventType.KeyDown && e.key == Key.MediaPlay) {
                                        // Only a Media Play key-down is consumed here.
                                        // selectedSeason.intValue is read at press time, not at
                                        // composition, so a season switched before the press is
                                        // the one passed. Every other key returns false and
                                        // carries on to normal focus handling.
                                        playEpisode(context, type, id, selectedSeason.intValue, ep.episodeNumber)
                                        true
                                    } else { false }
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("▶", color = ChillflixCyan, style = MaterialTheme.typography.headlineMedium)
                        }
                        Text("${ep.episodeNumber}. ${ep.name}", color = Color.White, maxLines = 1, style = MaterialTheme.typography.labelMedium,
                             modifier = Modifier.padding(top = 4.dp))
                        // A null or zero runtime shows nothing, while a runtime of 42 shows "42m".
                        if (ep.runtime != null && ep.runtime > 0) {
                            Text("${ep.runtime}m", color = muted, maxLines = 1, style = MaterialTheme.typography.labelSmall)
                        }
                        // The summary appears only on the focused card and only when overview has
                        // non-whitespace text. The ?: "" below therefore never yields an empty
                        // block; it just satisfies the non-null text parameter.
                        AnimatedVisibility(visible = focused && !ep.overview.isNullOrBlank()) {
                            Text(
                                ep.overview ?: "",
                                color = Color.White,
                                style = MaterialTheme.typography.labelSmall,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.padding(top = 4.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}
