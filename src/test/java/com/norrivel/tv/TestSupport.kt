package com.norrivel.tv

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.net.Socket
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Runs stubs/api.py on the port of api_base_url for the tests of one class. */
class StubApi : ExternalResource() {
    private var process: Process? = null

    override fun before() {
        process = ProcessBuilder("python3", "stubs/api.py", PORT.toString()).redirectErrorStream(true).start()
        repeat(100) {
            if (runCatching { Socket("127.0.0.1", PORT).close() }.isSuccess) return
            Thread.sleep(50)
        }
        error("the stub API did not start")
    }

    override fun after() {
        process?.run { destroy(); waitFor() }
    }

    companion object {
        const val PORT = 8765
        const val BASE = "http://127.0.0.1:$PORT/"
    }
}

/** A TV is not in touch mode; and createComposeRule's ComponentActivity must be known. Order it first. */
class TvMode : ExternalResource() {
    override fun before() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}

/** Scrolls the screen's outermost list until a node with [text] shows. */
fun ComposeTestRule.scrollTo(text: String) = onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
