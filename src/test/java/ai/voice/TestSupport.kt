package ai.voice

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

/** Waits until the app has shown a toast saying [text]. */
fun AndroidComposeTestRule<*, *>.waitForToast(text: String, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { waitForIdle(); ShadowToast.showedToast(text) }

/** What the stand-in server has logged (started by Phone.ensureServer, or by stubs/start.sh, from this checkout). */
fun serverLog(): String = File("target/server.log").readText()
