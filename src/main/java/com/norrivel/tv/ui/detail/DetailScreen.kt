/*
 * The detail screen of one film or series: the hero with its play buttons, for a series the
 * season chips and the selected season's episodes, the cast and "More Like This", in one list.
 */
package com.norrivel.tv.ui.detail

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.TmdbRepository
import com.norrivel.tv.data.WatchStore
import com.norrivel.tv.player.PlayerActivity
import com.norrivel.tv.ui.components.LoadState
import com.norrivel.tv.ui.components.rememberLoad
import com.norrivel.tv.ui.components.requestFocusWhenReady
import com.norrivel.tv.ui.components.screenPadding
import com.norrivel.tv.ui.rememberResumeTick
import com.norrivel.tv.ui.theme.background
import kotlinx.coroutines.launch

/** Starts the player at one episode of a series. */
internal fun playEpisode(context: Context, type: MediaType, id: Int, season: Int, episode: Int) {
    // The type, id, season and episode go unchanged to PlayerActivity.start.
    PlayerActivity.start(context, type, id, season, episode)
}

/**
 * Details, recommendations and, for a series, the selected season load independently. The list
 * appears only once the details succeed, and the other two fill in as they arrive.
 */
@Composable
fun DetailScreen(type: MediaType, id: Int, onOpen: (MediaType, Int) -> Unit) {
    val context = LocalContext.current
    val repository = remember { TmdbRepository.get(context) }
    val store = remember { WatchStore(context) }
    // Re-read on each resume, so what just played shows as progress.
    val resumeTick = rememberResumeTick()
    val hasProgress = remember(resumeTick) { store.continueWatching().any { it.type == type && it.id == id } }
    // With no history the position is (1, 1), which also makes season 1 the first one shown.
    val (savedSeason, savedEpisode) = remember(resumeTick) { store.lastWatched(type, id) }
    val isSeries = type == MediaType.TV
    // Seeded once from the saved season and never re-keyed, so after a resume the chips keep the
    // season the user picked, even if savedSeason has changed.
    val selectedSeason = remember { mutableIntStateOf(savedSeason) }
    val details = rememberLoad(type, id) { repository.details(type, id) }
    val recommendations = rememberLoad(type, id) { repository.recommendations(type, id) }
    // A film makes no season request. It gets a constant Loading, which nothing reads, because the
    // episode part exists only for a series.
    val seasonLoad = if (isSeries) {
        // Keyed on the selected season, so each chip change starts a new request and shows Loading
        // until it answers.
        rememberLoad(id, selectedSeason.intValue) { repository.season(id, selectedSeason.intValue) }
    } else {
        LoadState.Loading
    }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val snap = remember { SnapToHeroScroll(listState) }
    val playFocus = remember { FocusRequester() }

    BoxWithConstraints(Modifier.fillMaxSize().background(background)) {
        // The hero takes 80% of the visible height, so a 540 dp tall screen gives a 432 dp hero.
        val heroHeight = maxHeight * 0.8f
        when (details) {
            LoadState.Loading -> Status("Loading…")
            is LoadState.Failed -> Status("Couldn't load this title. Press Back and try again.")
            is LoadState.Success -> {
                // Keyed on Unit inside the Success branch, so focus goes to the play button once,
                // when the list first appears. It retries each frame until the button can take it.
                LaunchedEffect(Unit) { playFocus.requestFocusWhenReady() }
                LazyColumn(Modifier.fillMaxSize(), state = listState) {
                    // Fixed item keys keep each section's identity when the season or episode data
                    // below it change.
                    item(key = "hero") {
                        // The last argument launches the scroll back to the hero in the screen's
                        // coroutine scope, which is cancelled when the screen leaves composition.
                        DetailHeroContent(
                            heroHeight, details.value, isSeries, hasProgress, savedSeason, savedEpisode,
                            context, type, id, playFocus, { scope.launch { with(snap) { scrollToHero() } } },
                        )(this)
                    }
                    if (isSeries) {
                        item(key = "seasons") {
                            SeasonRow(details.value.seasonNumbers, selectedSeason.intValue) { SeasonSelectAction(it, selectedSeason)() }
                        }
                        item(key = "episodes") {
                            // While the season loads or after it fails, the episode list is empty;
                            // the load state is passed along as well.
                            val episodes = (seasonLoad as? LoadState.Success)?.value?.episodes.orEmpty()
                            EpisodesSection(episodes, seasonLoad, context, type, id, selectedSeason)
                        }
                    }
                    // Cast and recommendations add their own items after the series sections and
                    // before the closing spacer.
                    with(CastRowContent(details.value.cast)) { content() }
                    with(RecommendationsContent(recommendations, type, onOpen)) { content() }
                    item(key = "end", content = detailBottomSpacer)
                }
            }
        }
    }
}

@Composable
private fun Status(text: String) {
    // Loading and failure messages share one style, inset by the screen padding on every side.
    Text(text, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(screenPadding))
}
