/*
 * Renders the home screen as one vertical list: a full-screen hero made from the first trending
 * title, an optional continue-watching row, a trending row, then one Discover-backed row per home
 * shelf. Trending is loaded once, and its state drives both the hero and the trending row, so a
 * single failure is reported only once, in the hero. Continue-watching entries are read
 * synchronously from the watch store and re-read on each resume tick. Focus starts on the hero's
 * Play button once the hero exists. Focusing either hero button scrolls the list back to the top.
 */
package com.norrivel.tv.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.HOME_SHELVES
import com.norrivel.tv.data.MediaItem
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.Preset
import com.norrivel.tv.data.TmdbImage
import com.norrivel.tv.data.TmdbRepository
import com.norrivel.tv.data.WatchStore
import com.norrivel.tv.data.genreNames
import com.norrivel.tv.ui.navBarHeight
import com.norrivel.tv.ui.rememberResumeTick
import com.norrivel.tv.ui.components.LoadState
import com.norrivel.tv.ui.components.MediaRow
import com.norrivel.tv.ui.components.RowPlaceholder
import com.norrivel.tv.ui.components.TvButton
import com.norrivel.tv.ui.components.TvImage
import com.norrivel.tv.ui.components.rememberLoad
import com.norrivel.tv.ui.components.requestFocusWhenReady
import com.norrivel.tv.ui.components.screenPadding
import com.norrivel.tv.ui.theme.accent
import com.norrivel.tv.ui.theme.background
import com.norrivel.tv.ui.theme.muted
import com.norrivel.tv.ui.theme.star

/**
 * The landing view: a hero built from the day's top trending title, the
 * continue-watching row (when there's any history), the trending row and the
 * [HOME_SHELVES] rows, all in one vertical `LazyColumn`.
 *
 * The continue-watching list is re-read from [WatchStore] whenever
 * [rememberResumeTick] changes.
 */
@Composable
fun HomeScreen(
    onOpen: (MediaType, Int) -> Unit,
    onSeeAll: (String) -> Unit = {},
    modifier: Modifier = Modifier,
    contentFocus: FocusRequester = remember { FocusRequester() },
    navFocus: FocusRequester? = null,
) {
    val context = LocalContext.current
    // Remembered so recompositions reuse the same repository and store instead of fetching new
    // ones on every frame.
    val repository = remember { TmdbRepository.get(context) }
    val store = remember { WatchStore(context) }
    val resumeTick = rememberResumeTick()
    // Re-read on every resume tick so history written elsewhere shows up.
    val continueWatching = remember(resumeTick) { store.continueWatching() }
    val trending = rememberLoad { repository.trending("day") }
    // Null while loading, after a failure, and also when trending succeeds with an empty list; the
    // hero item below handles all three cases.
    val hero = (trending as? LoadState.Success)
        ?.value
        ?.firstOrNull()

    // Focus lands on "▶ Play" once the hero is known; [requestFocusWhenReady]
    // waits until the button can take focus.
    LaunchedEffect(hero) { if (hero != null) contentFocus.requestFocusWhenReady() }

    // The scope lets the non-composable onFocused callback launch the suspending
    // animateScrollToItem.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // True while the list is scrolled (almost) to the very top.
    val atTop = remember { derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < 40 } }

    // The height is measured outside the LazyColumn because items inside it get unbounded height
    // constraints, so fillMaxHeight there would not give a screen-sized hero; maxHeight here is
    // the real viewport height, which makes the hero fill exactly one screen.
    BoxWithConstraints(modifier.fillMaxSize().background(background)) {
        val heroHeight = maxHeight

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
        ) {
            // Every key in this list must be unique, which is why fixed strings are used; shelf
            // names must not repeat or match "hero", "continue", "trending-row" or
            // "bottom-spacer", because LazyColumn throws on duplicate keys.
            item(key = "hero") {
                HeroItemContent(trending, hero, heroHeight, navFocus, contentFocus, scope, listState, store, context, onOpen, atTop)(this)
            }

            // The item is added only when there is history, so an empty store leaves no gap
            // between the hero and the trending row.
            if (continueWatching.isNotEmpty()) {
                item(key = "continue") {
                    ContinueWatchingItemContent(continueWatching, onOpen)(this)
                }
            }

            item(key = "trending-row") {
                when (trending) {
                    // On failure this slot renders nothing, so the list goes straight from the
                    // hero, or continue-watching, to the shelves.
                    LoadState.Loading -> RowPlaceholder()

                    is LoadState.Failed -> { /* the hero surfaces the failure */ }

                    is LoadState.Success -> MediaRow(
                        title = "Trending now",
                        items = trending.value,
                        onOpen = { m, t -> onOpen(t, m.id) },
                    )
                }
            }

            // The home shelf rows, keyed on each shelf's name.
            items(HOME_SHELVES.size, key = { HOME_SHELVES[it].name }) { index ->
                PresetRow(
                    preset = HOME_SHELVES[index],
                    onOpen = onOpen,
                    onSeeAll = onSeeAll,
                )
            }

            // Gives the last shelf the same breathing room at the bottom as the screen edges.
            item(key = "bottom-spacer") {
                Spacer(Modifier.height(screenPadding))
            }
        }
    }
}

/**
 * A [MediaRow] of the Discover results for [preset], reloaded when the
 * preset's name changes.
 */
@Composable
internal fun PresetRow(
    preset: Preset,
    onOpen: (MediaType, Int) -> Unit,
    onSeeAll: (String) -> Unit,
) {
    val context = LocalContext.current
    val repository = remember { TmdbRepository.get(context) }
    val name = preset.name
    // The load is keyed on the shelf name only, so a recomposition with the same name keeps the
    // loaded results and does not query Discover again.
    val state = rememberLoad(name) {
        repository.discover(preset.type, preset.filters).results
    }
    // A failed shelf renders nothing, so the remaining shelves simply close up around it.
    when (state) {
        LoadState.Loading -> RowPlaceholder()
        is LoadState.Failed -> { /* one failed shelf needn't blank the whole home screen */
        }
        is LoadState.Success -> MediaRow(
            title = preset.name,
            items = state.value,
            type = preset.type,
            onOpen = { m, t -> onOpen(t, m.id) },
            onSeeAll = { onSeeAll(preset.name) },
        )
    }
}

/**
 * The full-bleed backdrop with title, meta line and actions. [navFocus], when
 * set, is where Up goes from the Play / Details buttons.
 */
@Composable
internal fun Hero(
    item: MediaItem,
    heroHeight: Dp,
    showMoreHint: Boolean,
    navFocus: FocusRequester?,
    contentFocus: FocusRequester,
    onFocused: () -> Unit,
    onPlay: () -> Unit,
    onDetails: () -> Unit,
) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(heroHeight),
    ) {
        // The image fills the whole hero box; the two scrims drawn after it sit on top because
        // later children of a Box draw above earlier ones.
        TvImage(
            model = TmdbImage.url(item.backdropPath, "w1280"),
            contentDescription = item.displayTitle,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.TopCenter,
        )
        // Left-side scrim: background -> clear, so the title + buttons read
        // over the bright backdrop without a hard panel edge.
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    0f to background,
                    0.42f to background.copy(alpha = 0.82f),
                    0.78f to Color.Transparent,
                ),
            ),
        )
        // Vertical fade so the hero melts into the background below.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to background.copy(alpha = 0.45f),
                    0.35f to Color.Transparent,
                    0.72f to background.copy(alpha = 0.75f),
                    1f to background,
                ),
            ),
        )

        // Anchored bottom-left with 54dp below it, leaving room under the buttons for the centred
        // "More below" hint, which sits 30dp from the bottom.
        Column(
            Modifier
                .align(Alignment.BottomStart)
                .padding(start = screenPadding, end = screenPadding, bottom = 54.dp)
                .fillMaxWidth(0.56f),
        ) {
            Text(
                text = item.displayTitle,
                style = MaterialTheme.typography.displaySmall,
                color = Color.White,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Row(
                Modifier.padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A zero average is treated as unrated and shows no pill.
                if (item.voteAverage > 0) RatingPill(item.voteAverage)
                // Null parts are dropped before joining, and a blank genre string becomes null.
                // With a year and genres this gives "year  ·  genres"; with no genres it gives
                // just the year, with no trailing separator; with neither it gives an empty
                // string.
                val meta = listOfNotNull(
                    item.year,
                    genreNames(item.genreIds).ifBlank { null },
                ).joinToString("  ·  ")
                Text(meta, style = MaterialTheme.typography.labelLarge, color = accent)
            }
            // A blank overview renders nothing, so the buttons move up instead of leaving an empty
            // 12dp-padded line.
            if (item.overview.isNotBlank()) {
                Text(
                    item.overview,
                    style = MaterialTheme.typography.bodyMedium,
                    color = muted,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
            Row(
                Modifier
                    .padding(top = 20.dp)
                    .then(if (navFocus != null) Modifier.focusProperties { up = navFocus } else Modifier),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Play owns contentFocus, the requester that HomeScreen focuses once the hero
                // loads. Both buttons report focus so that moving back up into the hero from a
                // lower row scrolls it fully into view.
                TvButton("▶  Play", onPlay, focusRequester = contentFocus, onFocused = onFocused)
                TvButton("Details", onDetails, primary = false, onFocused = onFocused)
            }
        }

        // Scroll hint, shown while the list sits at the top.
        if (showMoreHint) {
            // Driven by atTop, which stays true until the list scrolls past the first 40 pixels of
            // the hero.
            Text(
                "▾  More below",
                color = muted.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 30.dp),
            )
        }
    }
}

/**
 * A star-coloured rating pill shown in the hero's meta line.
 */
@Composable
private fun RatingPill(rating: Double) {
    // The clip comes before the background, so the tinted fill takes the rounded shape; the
    // padding comes after, so it pads inside the pill.
    Row(
        Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(star.copy(alpha = 0.16f))
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("★ ", style = MaterialTheme.typography.labelLarge, color = star)
        // One decimal place, e.g. 7.456 becomes "7.5". String.format uses the default locale, so
        // some locales show a decimal comma.
        Text(
            "%.1f".format(rating),
            style = MaterialTheme.typography.labelLarge,
            color = star,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Shown in place of the hero when the trending request failed.
 */
@Composable
internal fun HeroError(heroHeight: Dp) {
    // The content is offset from the top by navBarHeight, then centred vertically in the remaining
    // space, so the message keeps the hero's full height and the rows below stay where they would
    // be.
    Box(
        Modifier
            .fillMaxWidth()
            .height(heroHeight)
            .padding(start = screenPadding, end = screenPadding, top = navBarHeight),
        contentAlignment = Alignment.CenterStart,
    ) {
        Column {
            Text("Couldn't reach NorriVel", style = MaterialTheme.typography.headlineSmall, color = Color.White)
            Text(
                "Check the TV's network connection, then press Back and reopen the app.",
                style = MaterialTheme.typography.bodyMedium,
                color = muted,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}
