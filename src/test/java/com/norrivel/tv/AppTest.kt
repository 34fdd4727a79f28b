/*
 * Starts MainActivity from the package's leanback launcher intent, with the stub API running for
 * the class, and drives the home screen, a See all grid, detail pages and the back stack, and the
 * resume path from watch history. Each test calls launch(), which also checks that the TV and
 * ordinary launcher intents reach MainActivity and waits for the hero title. close() shuts the
 * scenario after each test. launcherOpensHome writes screenshots and semantics-tree dumps under
 * target/.
 */
package com.norrivel.tv

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.norrivel.tv.data.MediaType
import com.norrivel.tv.data.WatchStore
import com.norrivel.tv.player.PlayerActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app as the launcher starts it, against the stub API. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
@OptIn(ExperimentalTestApi::class)
class AppTest {
    /**
     * Order 0 makes TvMode turn touch mode off before the compose rule starts.
     */
    @get:Rule(order = 0) val tv = TvMode()
    /**
     * An empty rule, because ActivityScenario launches the activity, not the rule.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Assigned only in launch(), which every test must call because close() reads it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun launch() {
        val intent = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(intent.component, app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component)
        scenario = ActivityScenario.launch(intent)
        // The hero title comes from the stub, so waiting for it means home data has loaded.
        compose.waitForText("The Glass Harbor")
    }

    @After fun close() = scenario.close()


    /** The start: the home screen loaded from the stub, saved as target/home*.png and target/home.txt. */
    @Test fun launcherOpensHome() {
        launch()
        // Initial focus is on the hero's Play button.
        compose.onNodeWithText("▶  Play").assertIsFocused()
        listOf("2019  ·  Drama · Crime", "Details", "▾  More below").forEach { compose.onNodeWithText(it).assertExists() }
        val text = StringBuilder(compose.onRoot().printToString())
        save("home")
        // Down from Play moves focus into the shelves, which brings "Trending now" into the tree.
        compose.onNodeWithText("▶  Play").performKeyInput { pressKey(Key.DirectionDown) }
        compose.waitForText("Trending now")
        compose.waitForIdle()
        save("home-rows")
        text.append("\n").append(compose.onRoot().printToString())
        File("target/home.txt").writeText(text.toString())
        // performScrollToNode fails if a shelf never appears, so this checks that all three
        // shelves exist.
        for (row in listOf("Popular Films", "Top Rated Series", "Crime Films")) compose.scrollTo(row)
        // Nothing is recorded in this test, so no history row appears.
        compose.onAllNodesWithText("Continue Watching").assertCountEquals(0)
    }

    /**
     * Draws the decor view at its laid-out size into a bitmap and writes it as PNG. The target
     * directory must already exist or the stream throws.
     */
    private fun save(name: String) = scenario.onActivity {
        val root = it.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
    }

    @Test fun seeAllOpensTheShelfAndCardsOpenDetails() {
        launch()
        compose.scrollTo("Crime Films")
        // Each shelf has its own "See all". The last one in the tree is taken to be Crime Films',
        // which the title check below confirms.
        compose.onAllNodesWithText("See all").onLast().performClick()
        // The hero's "Details" disappearing shows the home screen has been replaced.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Details").fetchSemanticsNodes().isEmpty() }
        compose.waitForText("Cold Ledger")
        compose.onNodeWithText("Crime Films").assertExists()
        // A stub title outside the Crime filter, so only the shelf's own results are shown.
        compose.onAllNodesWithText("Paper Lanterns").assertCountEquals(0)
        compose.onNodeWithText("Cold Ledger").performClick()
        // substring because the runtime sits inside the longer info line.
        compose.waitForText("122 min", substring = true)
        // Back steps detail to grid to home. The last back, from the hero's detail page, finishes
        // the activity.
        back()
        compose.waitForText("Crime Films")
        back()
        compose.waitForText("▶  Play")
        compose.waitForIdle()
        compose.onNodeWithText("Details").performClick()
        // 128 min is film 101's runtime, so the hero's Details opens the hero title.
        compose.waitForText("128 min", substring = true)
        back()
        compose.waitForText("▾  More below")
        back()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    /**
     * Goes through OnBackPressedDispatcher so the app's registered back handlers run.
     */
    private fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test fun historyShowsContinueWatchingAndPlayResumes() {
        // Records season 2, episode 5 for film 101, so Play should resume there.
        WatchStore(app).record(MediaType.MOVIE, 101, "The Glass Harbor", null, 2, 5)
        launch()
        compose.onNodeWithText("▶  Play").performClick()
        // Robolectric records started activities instead of running them.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        // Player extras: type as a lowercase string, then id, season and episode.
        assertEquals(listOf("movie", 101, 2, 5), started.extras().let { listOf(it.getString("type"), it.getInt("id"), it.getInt("season"), it.getInt("episode")) })
        compose.scrollTo("Continue Watching")
    }

    companion object {
        /**
         * ClassRule keeps one stub process for all tests in the class.
         */
        @get:ClassRule @JvmStatic val stub = StubApi()
    }
}

/**
 * Throws if the intent carries no extras.
 */
fun Intent.extras() = extras!!
