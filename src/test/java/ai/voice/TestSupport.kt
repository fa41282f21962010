package ai.voice

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import java.io.File
import org.robolectric.shadows.ShadowToast

/** The nodes whose text or content description is [text]. */
fun AndroidComposeTestRule<*, *>.nodes(text: String, substring: Boolean = false) =
    onAllNodes(hasText(text, substring) or hasContentDescription(text, substring), useUnmergedTree = true)

/** Waits until [text] shows (the network and the app's background work run meanwhile). */
fun AndroidComposeTestRule<*, *>.waitForText(text: String, timeoutMs: Long = 15_000, substring: Boolean = false) =
    waitUntil(timeoutMs) { nodes(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Waits until [text] shows, then taps it. */
fun AndroidComposeTestRule<*, *>.tap(text: String) {
    waitForText(text)
    nodes(text).onFirst().performClick()
    waitForIdle()
}

/** Waits for [condition] while the main looper runs (a bare waitUntil does not run it). */
fun AndroidComposeTestRule<*, *>.await(timeoutMs: Long = 15_000, condition: () -> Boolean) =
    waitUntil(timeoutMs) { waitForIdle(); condition() }

/** Waits until the app has shown a toast saying [text]. */
fun AndroidComposeTestRule<*, *>.waitForToast(text: String, timeoutMs: Long = 15_000) =
    await(timeoutMs) { ShadowToast.showedToast(text) }

/** The system back button. */
fun AndroidComposeTestRule<*, out ComponentActivity>.back() =
    runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }

/** What the stand-in server has logged (started by Phone.ensureServer, or by stubs/start.sh, from this checkout). */
fun serverLog(): String = File("target/server.log").readText()
