package ai.voice.voice

import ai.voice.MainActivity
import ai.voice.common.data.AppPrefs
import ai.voice.driver.Phone
import ai.voice.nodes
import ai.voice.onboarding.voiceselection.ui.VoiceSelectionViewModel
import ai.voice.tap
import ai.voice.waitForText
import ai.voice.waitForToast
import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The voice jobs of the voice-selection screen, run in the app against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class VoiceJobsTest {
    init { Phone.ensureServer() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application
    private fun gone(text: String) = rule.waitUntil(15_000) { rule.nodes(text).fetchSemanticsNodes().isEmpty() }
    private fun shown(text: String) = rule.nodes(text).fetchSemanticsNodes().isNotEmpty()

    @Test fun voiceListShowsFirstCategoryWithOwnVoiceTile() {
        rule.waitForText("Robot")
        assertTrue(shown("My Voice") && shown("Space Ranger"))
    }

    @Test fun searchFiltersAndClearingListsAllAgain() {
        rule.waitForText("Robot")
        rule.onNode(hasSetTextAction()).performTextInput("gho")
        gone("Robot")
        assertTrue(shown("Ghost"))
        rule.onAllNodes(hasContentDescription("") and hasClickAction()).onFirst().performClick()
        rule.waitForText("Robot")
    }

    @Test fun reachingTheEndOfAPageLoadsTheNextOne() {
        rule.waitForText("Robot")
        // With no stored category the server lists every voice: 12 on page 0, 4 on page 1.
        AppPrefs(app).categories = emptyList()
        rule.onNode(hasSetTextAction()).performTextInput("e")
        rule.onAllNodes(hasContentDescription("") and hasClickAction()).onFirst().performClick()
        rule.waitForText("Radio Host")
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(11)
        rule.waitUntil(15_000) { runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToIndex(15) }.isSuccess }
        rule.waitForText("Whisper")
    }

}
