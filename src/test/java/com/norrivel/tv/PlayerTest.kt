/*
 * Launches PlayerActivity with the exact intent PlayerActivity.start builds, by capturing it
 * through a ContextWrapper. Tests then find the WebView in the decor view and read its last URL
 * through Robolectric's shadow. They check the embed URL per title, the recording into WatchStore,
 * keep-screen-on, and teardown on Back. For a series, they check the Menu-key episode panel and
 * that Back closes the panel first.
 */
package com.norrivel.tv

import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.WatchStore
import com.norrivel.tv.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class PlayerTest {
    @get:Rule(order = 0) val tv = TvMode()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val store = WatchStore(app)

    /** Starts the player as the app does, and hands back the activity started. */
    private fun play(type: MediaType, id: Int, season: Int, episode: Int): ActivityScenario<PlayerActivity> {
        lateinit var intent: Intent
        // Overriding startActivity captures the intent instead of starting it.
        PlayerActivity.start(object : ContextWrapper(app) {
            override fun startActivity(started: Intent) { intent = started }
        }, type, id, season, episode)
        return ActivityScenario.launch(intent)
    }

    /**
     * Depth-first search for the first WebView. runCatching skips leaves that are not ViewGroups
     * and subtrees without one, while at the top firstNotNullOf throws if none exists.
     */
    private fun View.webView(): WebView = this as? WebView ?: (this as ViewGroup).run { (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).webView() }.getOrNull() } }

    private fun ActivityScenario<PlayerActivity>.url(): String {
        var url = ""
        // onActivity runs before returning, so url is set by then.
        onActivity { url = shadowOf(it.window.decorView.webView()).lastLoadedUrl }
        return url
    }

    @Test fun filmLoadsItsEmbedPageRecordsItAndBackLeaves() {
        val scenario = play(MediaType.MOVIE, 101, 1, 1)
        // The title is recorded after the page loads, so the test waits for it.
        compose.waitUntil(10_000) { store.continueWatching().isNotEmpty() }
        assertEquals("The Glass Harbor", store.continueWatching().single().title)
        // Films load embed/movie/{id} under the stub base.
        assertEquals(StubApi.BASE + "embed/movie/101", scenario.url())
        lateinit var webView: WebView
        scenario.onActivity {
            assertTrue(it.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
            webView = it.window.decorView.webView()
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
        }
        scenario.close()
        shadowOf(Looper.getMainLooper()).idle()
        // After close and idling the looper, the WebView was cleared to about:blank and destroyed.
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test fun seriesPanelPlaysAnotherEpisode() {
        val scenario = play(MediaType.TV, 201, 1, 1)
        // Series load embed/tv/{id}/{season}/{episode}.
        assertEquals(StubApi.BASE + "embed/tv/201/1/1", scenario.url())
        compose.waitUntil(10_000) { store.continueWatching().isNotEmpty() }
        // Menu opens the episode panel.
        compose.onRoot().performKeyInput { pressKey(Key.Menu) }
        compose.waitForText("E2 · Fog Bank")
        compose.onNodeWithText("Harbor Lights  ·  S1 · E1").assertExists()
        compose.onNodeWithText("E2 · Fog Bank").performClick()
        // Choosing an episode records season 1, episode 2 and loads its URL.
        compose.waitUntil(10_000) { store.lastWatched(MediaType.TV, 201) == (1 to 2) }
        assertEquals(StubApi.BASE + "embed/tv/201/1/2", scenario.url())
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil { compose.onAllNodesWithText("E2 · Fog Bank").fetchSemanticsNodes().isEmpty() }
        // With the panel open, Back only closes it and the activity stays.
        scenario.onActivity { assertTrue(!it.isFinishing) }
        scenario.close()
        // Idling lets the teardown finish before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        @get:ClassRule @JvmStatic val stub = StubApi()
    }
}
