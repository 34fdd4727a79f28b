/*
 * Renders one season's episodes as a scrolling row of 16:9 still cards, each titled with the
 * episode number and name and subtitled with the air date. Clicking a card starts PlayerActivity
 * with the given media type, id and season plus that card's episode number. The caller supplies
 * the list and the season, and the row keeps no state.
 */
package com.norrivel.tv.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.Episode
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.TmdbImage
import com.norrivel.tv.player.PlayerActivity
import com.norrivel.tv.ui.components.FocusableCard
import com.norrivel.tv.ui.components.screenPadding

@Composable
private fun EpisodeRow(
    episodes: List<Episode>,
    type: MediaType,
    id: Int,
    season: Int,
) {
    // The context is read during composition because the click lambdas need it later to start the
    // player.
    val context = LocalContext.current
    LazyRow(
        contentPadding = PaddingValues(horizontal = screenPadding, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Keys come from the episode number alone; for example, episode 3 gets "ep_3", so numbers
        // must be unique within a list.
        itemsIndexed(
            items = episodes,
            key = { _, ep -> "ep_${ep.episodeNumber}" },
        ) { _, ep ->
            FocusableCard(
                imageUrl = TmdbImage.url(ep.stillPath, "w300"),
                title = "E${ep.episodeNumber} \u00b7 ${ep.name}",
                subtitle = ep.airDate,
                width = 260.dp,
                // 16:9 still image
                aspectRatio = 16f / 9f,
                onClick = {
                    PlayerActivity.start(
                        context = context,
                        type = type,
                        id = id,
                        season = season,
                        episode = ep.episodeNumber,
                    )
                },
            )
        }
    }
}
