/*
 * The episode panel of the player, drawn with the Composer that PlayerScreenLambda hands on. While
 * closed it only listens for the key that opens it; open, it shows the title line, the season
 * chips, the playing season's episodes and the previous and next buttons.
 */
package com.norrivel.tv.player

import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.Episode
import com.norrivel.tv.ui.components.TvButton
import com.norrivel.tv.ui.components.TvChip
import com.norrivel.tv.ui.components.requestFocusWhenReady
import com.norrivel.tv.ui.components.screenPadding
import com.norrivel.tv.ui.theme.background

/**
 * [season] and [episode] are the ones playing, [episodes] that season's episodes ([episodeCount] of
 * them). [onSeason] and [onEpisode] choose a season and an episode; [onPrevious] and [onNext] play
 * the previous and the next episode; the remote's key [openKeyCode] opens the panel and
 * [closeKeyCode] closes it.
 */
@Suppress("UNCHECKED_CAST")
internal fun playerScreenLambdaBody(
    title: String, panelOpen: Boolean, season: Int, episode: Int, seasonNumbers: List<*>, episodes: List<*>, episodeCount: Int,
    onSeason: (Any?) -> Any?, onEpisode: (Any?) -> Any?, onOpen: () -> Any?, onClose: () -> Any?, onPrevious: () -> Any?, onNext: () -> Any?,
    openKeyCode: Int, closeKeyCode: Int, composer: Composer, changed: Int,
): Any? {
    // The panel is built as a composable lambda and run with the given composer and changed flags,
    // so its remember and LaunchedEffect calls join that composition. Each flip of panelOpen moves
    // focus. Opening sends it to the episode row and closing returns it to the root Box, whose key
    // handler then gets the keys again. Only a KeyDown of the one code that fits the current state
    // counts: it opens or closes the panel and is consumed, while every other key passes on.
    val content: @Composable () -> Unit = {
        val rootFocus = remember { FocusRequester() }
        val panelFocus = remember { FocusRequester() }
        LaunchedEffect(panelOpen) { (if (panelOpen) panelFocus else rootFocus).requestFocusWhenReady() }
        Box(
            Modifier.fillMaxSize().focusRequester(rootFocus).onKeyEvent { e ->
                val code = if (panelOpen) closeKeyCode else openKeyCode
                (e.type == KeyEventType.KeyDown && e.key.nativeKeyCode == code).also { if (it) (if (panelOpen) onClose else onOpen)() }
            }.focusable(),
        ) {
            // While closed, the Box draws nothing but keeps focus, so its key handler can still
            // open the panel.
            if (panelOpen) {
                // The panel sits at the bottom over the page at 90% opacity, so the picture stays
                // visible above it.
                Column(
                    Modifier.align(Alignment.BottomStart).fillMaxWidth().background(background.copy(alpha = 0.9f))
                        .padding(vertical = 24.dp),
                ) {
                    Row(Modifier.padding(horizontal = screenPadding), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The line uses the playing season and episode, not the episode list;
                        // season 2, episode 5 reads "S2 · E5".
                        Text("$title  ·  S$season · E$episode", color = Color.White, style = MaterialTheme.typography.titleLarge)
                        // Previous and Next only call back. Whether the episode moves, and its
                        // bounds, are left to the lambdas passed in.
                        TvButton("Previous", { onPrevious() }, primary = false)
                        TvButton("Next", { onNext() }, primary = false)
                    }
                    // There is one chip per season number, in the order given. The chip equal to
                    // the playing season is drawn selected, and a click hands its number to
                    // onSeason.
                    LazyRow(contentPadding = PaddingValues(horizontal = screenPadding, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        items(seasonNumbers.size) { i -> TvChip("Season ${seasonNumbers[i]}", seasonNumbers[i] == season) { onSeason(seasonNumbers[i]) } }
                    }
                    // Opens at the episode playing.
                    LazyRow(
                        Modifier.focusRequester(panelFocus).focusGroup(),
                        state = rememberLazyListState(initialFirstVisibleItemIndex = (episode - 1).coerceAtLeast(0)),
                        contentPadding = PaddingValues(horizontal = screenPadding),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // episodeCount sets how many items there are, and each index is read from
                        // episodes, so the count must not exceed the list's size. The key lambda
                        // maps each element, as an Episode, to its id, so the items keep their
                        // identity when the list changes.
                        items(episodeCount, key = EpisodeItemKey({ _, ep -> (ep as Episode).id }, episodes) as (Int) -> Any, contentType = EpisodeItemContentType(episodes)) { i ->
                            EpisodeItemContent(episodes, { onEpisode(it) })(this, i)
                        }
                    }
                }
            }
        }
    }
    (content as (Composer, Int) -> Unit)(composer, changed)
    // The result is always Unit; the panel's only effects are its drawing and the callbacks it
    // fires.
    return Unit
}
