/*
 * Composes DetailScreen alone inside ChillFlixTheme against the stub API. onOpen appends to
 * opened, and started() reads the extras of the player launch that Robolectric recorded. The tests
 * check the info line, Play and Resume, cast and recommendations, and switching seasons to play an
 * episode with the media key.
 */
package com.norrivel.tv

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.test.core.app.ApplicationProvider
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.WatchStore
import com.norrivel.tv.ui.detail.DetailScreen
import com.norrivel.tv.ui.theme.ChillFlixTheme
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
@OptIn(ExperimentalTestApi::class)
class DetailTest {
    @get:Rule(order = 0) val tv = TvMode()
    /**
     * createComposeRule hosts a ComponentActivity, which TvMode registers.
     */
    @get:Rule(order = 1) val compose = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val opened = mutableListOf<Pair<MediaType, Int>>()

    private fun show(type: MediaType, id: Int, title: String) {
        compose.setContent { ChillFlixTheme { DetailScreen(type, id) { t, i -> opened += t to i } } }
        // The title showing means the details have loaded.
        compose.waitForText(title)
    }


    /** (type, id, season, episode) of the player that was started. */
    private fun started() = shadowOf(app).nextStartedActivity.extras!!.let {
        listOf(it.getString("type"), it.getInt("id"), it.getInt("season"), it.getInt("episode"))
    }

    @Test fun filmShowsItsPartsAndPlays() {
        show(MediaType.MOVIE, 101, "The Glass Harbor")
        // Info line: rating, year, runtime and genres, joined with spaced dots.
        compose.onNodeWithText("★ 7.8  ·  2019  ·  128 min  ·  Drama · Crime").assertExists()
        compose.onNodeWithText("▶  Play").assertIsFocused().performClick()
        // A film plays as season 1, episode 1.
        assertEquals(listOf("movie", 101, 1, 1), started())
        // scrollTo fails unless this cast name is shown.
        compose.scrollTo("Nell Harrow")
        compose.scrollTo("More Like This")
        compose.waitForText("Cold Ledger")
        compose.onNodeWithText("Cold Ledger").performClick()
        // Cold Ledger is id 104, the first recommendation for 101.
        assertEquals(listOf(MediaType.MOVIE to 104), opened)
    }

    @Test fun seriesListsTheSavedSeasonAndPlaysEpisodes() {
        // Recorded before composing, so the screen opens on season 2 with a Resume label.
        WatchStore(app).record(MediaType.TV, 201, "Harbor Lights", null, 2, 3)
        show(MediaType.TV, 201, "Harbor Lights")
        compose.onNodeWithText("★ 8.2  ·  2020  ·  2 Seasons  ·  Drama · Crime").assertExists()
        compose.onNodeWithText("Start from S1 · E1").assertExists()
        compose.onNodeWithText("▶  Resume S2 · E3").performClick()
        assertEquals(listOf("tv", 201, 2, 3), started())
        // "1. New Moorings" is season 2's first episode, so the saved season is listed first.
        compose.scrollTo("Season 1")
        compose.waitForText("1. New Moorings")
        // 45 is that episode's runtime from the stub.
        compose.onNodeWithText("45m").assertExists()
        // Selecting Season 1 swaps in its episodes, such as "2. Fog Bank".
        compose.onNodeWithText("Season 1").performClick()
        compose.waitForText("2. Fog Bank")
        // Exact text "▶" matches only the episode play glyphs. The parent of the second is its
        // focusable row, and focusing it shows that episode's overview.
        compose.onAllNodesWithText("▶")[1].onParent().performSemanticsAction(SemanticsActions.RequestFocus)
        compose.onNodeWithText("A ship comes in with no crew.").assertExists()
        // MediaPlay on the focused row starts season 1, episode 2.
        compose.onAllNodesWithText("▶")[1].onParent().performKeyInput { pressKey(Key.MediaPlay) }
        assertEquals(listOf("tv", 201, 1, 2), started())
    }

    companion object {
        @get:ClassRule @JvmStatic val stub = StubApi()
    }
}
