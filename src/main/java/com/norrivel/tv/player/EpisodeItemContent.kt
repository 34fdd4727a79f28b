/*
 * Draws one episode as a 210 dp wide 16:9 card with a w300 still image and a title built from
 * episodeNumber and name, such as "E3 · Pilot".
 */
package com.norrivel.tv.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.Episode
import com.norrivel.tv.data.TmdbImage
import com.norrivel.tv.ui.components.FocusableCard

internal class EpisodeItemContent(private val items: List<*>, private val onEpisode: (Int) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be an Episode; anything else makes the cast throw.
        val ep = items[index] as Episode
        // The click action is remembered with onEpisode and ep as keys, so a new
        // EpisodeSelectAction is created only when one of them changes.
        FocusableCard(
            imageUrl = TmdbImage.url(ep.stillPath, "w300"),
            title = "E${ep.episodeNumber} · ${ep.name}",
            onClick = remember(onEpisode, ep) { EpisodeSelectAction(onEpisode, ep) },
            width = 210.dp,
            aspectRatio = 16f / 9f,
        )
    }
}
