/*
 * Smoke test of a cold start: the process runs VoiceApplication and the voice selection heading
 * appears.
 */
package ai.voice

import ai.voice.driver.Phone
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Declared before rule, and init blocks and property initializers run in declaration order, so
     * ensureServer is called first.
     */
    init { Phone.ensureServer() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun appStartsOnVoiceSelection() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is VoiceApplication)
        val heading = rule.activity.getString(R.string.select_voice)
        // The heading comes from resources, so the check follows the app's wording; waitUntil
        // throws after 10 s if it never shows.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(heading).fetchSemanticsNodes().isNotEmpty() }
    }
}
