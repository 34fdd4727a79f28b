/*
 * Runs with no StubApi, so every request fails. The home screen should show the hero's error and
 * remove its shelves, and a direct repository call should throw IOException.
 */
package com.norrivel.tv

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.TmdbRepository
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Nothing listens at api_base_url here. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class OfflineTest {
    /**
     * This rule launches MainActivity itself, without TvMode.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun homeShowsHeroErrorAndDropsTheShelves() {
        compose.waitForText("Couldn't reach NorriVel")
        // The shelves leave the tree once their loads fail.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Crime Films").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Check the TV's network connection", substring = true).assertExists()
        assertEquals(0, compose.onAllNodesWithText("Trending now").fetchSemanticsNodes().size)
    }

    @Test(expected = IOException::class) fun clientCallsThrow() {
        // Passes only if this throws IOException.
        TmdbRepository.get(ApplicationProvider.getApplicationContext()).details(MediaType.MOVIE, 101)
    }
}
