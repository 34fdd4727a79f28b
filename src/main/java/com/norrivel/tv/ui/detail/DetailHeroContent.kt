/*
 * Draws a hero of fixed height: a backdrop image, two gradient scrims over it, then a
 * text-and-buttons column anchored bottom-left. Every input is fixed at construction and no
 * Compose state is held here. The play button starts PlayerActivity with the saved season and
 * episode for series, or 1/1 otherwise. Both buttons call snapToHero on focus, and only the
 * primary one is tied to playFocus.
 */
package com.norrivel.tv.ui.detail

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norrivel.tv.data.MediaDetails
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.TmdbImage
import com.norrivel.tv.player.PlayerActivity
import com.norrivel.tv.ui.components.screenPadding as ScreenPadding
import com.norrivel.tv.ui.components.TvButton
import com.norrivel.tv.ui.components.TvImage
import com.norrivel.tv.ui.theme.accent as Accent
import com.norrivel.tv.ui.theme.background as Background
import com.norrivel.tv.ui.theme.muted as Muted

/**
 * Hero item of the detail list: backdrop with gradients, title, meta line, overview
 * and the actions row (play/resume + restart from S1 · E1).
 */
internal class DetailHeroContent(
    private val heroHeight: Dp,
    private val details: MediaDetails,
    private val isSeries: Boolean,
    private val hasProgress: Boolean,
    private val savedSeason: Int,
    private val savedEpisode: Int,
    private val context: Context,
    private val type: MediaType,
    private val id: Int,
    private val playFocus: FocusRequester,
    private val snapToHero: () -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Box(modifier = Modifier.fillMaxWidth().height(heroHeight)) {
            // Drawn first so the scrims and the text column paint over it, anchored top-center
            // within the full hero box.
            TvImage(
                model = TmdbImage.url(details.backdropPath, "w1280"),
                contentDescription = details.displayTitle,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.TopCenter,
            )
            // Left-to-right scrim: opaque at the left edge, 82% at 42% of the width, clear from
            // 78%, so the text column on the left 58% stays readable.
            Box(modifier = Modifier.fillMaxSize().background(Brush.horizontalGradient(
                0f to Background,
                0.42f to Background.copy(alpha = 0.82f),
                0.78f to Color.Transparent,
            )))
            // Top-to-bottom scrim: a light shade at the top, clear from 35% to 72%, then fully
            // Background at the bottom edge.
            Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(
                0f to Background.copy(alpha = 0.45f),
                0.35f to Color.Transparent,
                0.72f to Background.copy(alpha = 0.75f),
                1f to Background,
            )))

            // Width capped at 58% of the hero, and 44 dp of bottom padding lifts the text above
            // the lower edge.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = ScreenPadding, end = ScreenPadding, bottom = 44.dp)
                    .fillMaxWidth(0.58f)
            ) {
                // Title
                Text(text = details.displayTitle, maxLines = 2, style = MaterialTheme.typography.displaySmall, color = Color.White, overflow = TextOverflow.Ellipsis)

                // Meta line
                val genresText = details.genres.take(3).joinToString(separator = " · ") { genre -> genre.name }
                // Absent or zero parts drop out as nulls. For example, rating 7.84, year 2019, no
                // runtime, 3 seasons, and genres Drama and Crime give "★ 7.8  ·  2019  ·  3
                // Seasons  ·  Drama · Crime".
                val metaParts = listOfNotNull(
                    details.voteAverage.takeIf { it > 0 }?.let { rating -> "★ ${"%.1f".format(rating)}" },
                    details.year,
                    details.runtimeMinutes?.let { min -> "$min min" },
                    details.numberOfSeasons.takeIf { n -> n > 0 }?.let { seasonsN -> "$seasonsN Season" + if (seasonsN > 1) "s" else "" },
                    genresText.takeIf { it.isNotBlank() },
                )
                // When every part is null this still renders an empty text with its 8 dp top
                // padding.
                Text(modifier = Modifier.padding(top = 8.dp), text = metaParts.joinToString(separator = "  ·  "), color = Accent, style = MaterialTheme.typography.labelLarge)

                if (details.overview.isNotBlank()) {
                    Text(modifier = Modifier.padding(top = 10.dp), text = details.overview, style = MaterialTheme.typography.bodyMedium, color = Muted, maxLines = 3, overflow = TextOverflow.Ellipsis)
                }
                // Movies only switch between Play and Resume. Series name the saved episode when
                // resuming and S1 · E1 otherwise.
                val playLabel = when {
                    !isSeries ->
                        if (hasProgress) "▶  Resume" else "▶  Play"

                    hasProgress -> "▶  Resume S$savedSeason · E$savedEpisode"
                    else -> "▶  Play S1 · E1"
                }
                Row(modifier = Modifier.padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    // For movies the season and episode are always 1. For series the saved values
                    // are passed.
                    val playAction = { PlayerActivity.start(context, type, id, if (isSeries) savedSeason else 1, if (isSeries) savedEpisode else 1) }

                    TvButton(label = playLabel, onClick = playAction, focusRequester = playFocus, onFocused = snapToHero)

                    if (isSeries && hasProgress) {
                        // Only shown for a series with saved progress. Otherwise the primary
                        // button already starts at S1 · E1.
                        TvButton(label = "Start from S1 · E1", onClick = { PlayerActivity.start(context, type, id, 1, 1) }, primary = false, onFocused = snapToHero)
                    }
                }
            }
        }
    }
}
