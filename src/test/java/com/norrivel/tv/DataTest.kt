/*
 * Calls TmdbRepository and WatchStore directly, without UI, against the stub API. Expected ids,
 * titles and numbers come from the stub's data. The checks cover result order, the shelves'
 * filters, series and film details, a season's episodes, recommendations, and history ordering and
 * persistence.
 */
package com.norrivel.tv

import androidx.test.core.app.ApplicationProvider
import com.norrivel.tv.data.HOME_SHELVES
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.TmdbRepository
import com.norrivel.tv.data.WatchStore
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val api = TmdbRepository.get(context)

    @Test fun trendingIsByPopularityWithTypes() {
        val trending = api.trending("day")
        // Trending mixes films and series in one list, in the stub's popularity order.
        assertEquals(listOf(101, 201, 102, 104, 202, 103), trending.map { it.id })
        assertEquals("Harbor Lights", trending[1].displayTitle)
        assertEquals(MediaType.TV, trending[1].mediaType(MediaType.MOVIE))
        assertEquals("2019", trending[0].year)
    }

    @Test fun discoverHonoursTheShelvesFilters() {
        // Maps each shelf name to its result ids, so id order within each shelf is checked too.
        val results = HOME_SHELVES.associate { it.name to api.discover(it.type, it.filters).results.map { m -> m.id } }
        assertEquals(mapOf("Popular Films" to listOf(101, 102, 104, 103), "Top Rated Series" to listOf(201), "Crime Films" to listOf(101, 104)), results)
    }

    @Test fun seriesDetailsAndOneSeason() {
        val details = api.details(MediaType.TV, 201)
        // A series has a season count and season numbers but no runtime (null).
        assertEquals(listOf("Harbor Lights", 2, null, listOf(1, 2)), listOf(details.displayTitle, details.numberOfSeasons, details.runtimeMinutes, details.seasonNumbers))
        assertEquals(listOf("Drama", "Crime"), details.genres.map { it.name })
        assertEquals("Sgt. Kaye", details.cast.first { it.name == "Ada Mercer" }.character)
        val season = api.season(201, 2)
        assertEquals(listOf(1 to "New Moorings", 2 to "Salt", 3 to "Undertow"), season.episodes.map { it.episodeNumber to it.name })
        assertEquals(45, season.episodes[0].runtime)
        assertEquals(128, api.details(MediaType.MOVIE, 101).runtimeMinutes)
        assertEquals(listOf(104, 103), api.recommendations(MediaType.MOVIE, 101).map { it.id })
    }

    @Test fun watchStoreKeepsOneEntryPerTitleNewestFirst() {
        val store = WatchStore(context)
        // A title with no history reads as season 1, episode 1.
        assertEquals(1 to 1, store.lastWatched(MediaType.TV, 201))
        store.record(MediaType.TV, 201, "Harbor Lights", null, 1, 2)
        // Same id but a different type makes a separate entry.
        store.record(MediaType.MOVIE, 201, "Same id, a film", null, 1, 1)
        // Recording TV 201 again replaces its entry and moves it to the front.
        store.record(MediaType.TV, 201, "Harbor Lights", null, 2, 3)
        // A new instance must read what the first one stored.
        val again = WatchStore(context)
        assertEquals(listOf(MediaType.TV to 201, MediaType.MOVIE to 201), again.continueWatching().map { it.type to it.id })
        assertEquals(2 to 3, again.lastWatched(MediaType.TV, 201))
        // toMediaItem keeps the TV type, so the MOVIE fallback is ignored.
        assertEquals(MediaType.TV, again.continueWatching()[0].toMediaItem().mediaType(MediaType.MOVIE))
    }

    companion object {
        @get:ClassRule @JvmStatic val stub = StubApi()
    }
}
