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

    /** The mic (and, while recording, the stop button): the 91 dp round button of the overlay. */
    private fun micButton(): SemanticsNodeInteraction {
        val density = rule.activity.resources.displayMetrics.density
        rule.waitUntil(15_000) {
            rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().any { it.size.width / density in 85f..97f }
        }
        val id = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().last { it.size.width / density in 85f..97f }.id
        return rule.onNode(androidx.compose.ui.test.SemanticsMatcher("id $id") { it.id == id })
    }

    private fun recording() = File(app.cacheDir, "recording.wav")

    /** Opens the overlay for [voice], records about half a second of a tone, stops (the upload follows). */
    private fun recordOnce(voice: String) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        Phone.hear(ShortArray(16_000) { (it % 40 * 800 - 16_000).toShort() })
        rule.tap(voice)
        micButton().performClick()
        rule.waitUntil(15_000) { recording().length() > 16_000 }
        micButton().performClick()
    }

    @Test fun voiceListShowsFirstCategoryWithOwnVoiceTile() {
        rule.waitForText("Robot")
        assertTrue(shown("My Voice") && shown("Space Ranger"))
        assertTrue("a voice of the second category is listed", !shown("Deep Narrator"))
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

    @Test fun menuShowsItsEntriesAndOpensResultsAndGetProOpensPaywall() {
        rule.tap("More")
        assertTrue(shown("Login"))
        rule.tap("My Results")
        gone(rule.activity.getString(ai.voice.R.string.select_voice))
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.tap("Get PRO")
        rule.waitForText("Continue")
    }

    @Test fun paywallOpensOnLaunchWhenTheSettingsSaySoAndTheUserIsNotPro() {
        rule.waitForText("Robot")
        val prefs = AppPrefs(app)
        prefs.paywallMeta = prefs.paywallMeta.replace("\"showOnLaunch\":0", "\"showOnLaunch\":1")
        assertTrue(prefs.paywallMeta.contains("\"showOnLaunch\":1"))
        lateinit var vm: VoiceSelectionViewModel
        rule.runOnUiThread { vm = ViewModelProvider(rule.activity)[VoiceSelectionViewModel::class.java] }
        rule.waitUntil(15_000) { vm.showPayWall.value == true }
    }

    @Test fun microphoneAsksRationaleThenSettings() {
        rule.tap("Robot")
        micButton().performClick()
        rule.waitUntil(15_000) { shadowOf(rule.activity).lastRequestedPermission != null }
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(rule.activity).lastRequestedPermission.requestedPermissions[0])
        Phone.answerPermission(rule.activity, grant = false, rationale = true)
        rule.tap("Dismiss")
        gone("Permission Alert")
        micButton().performClick()
        rule.tap("Allow")
        rule.waitUntil(15_000) { shadowOf(rule.activity).lastRequestedPermission != null }
        Phone.answerPermission(rule.activity, grant = false, rationale = false)
        rule.tap("Settings")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:${app.packageName}", intent.dataString)
    }

    @Test fun recordingUploadsAndOpensTheGeneratedVoiceDialogWithPitchSlider() {
        rule.tap("Chipmunk")
        micButton()
        assertTrue("no pitch slider for a voice without pitch", rule.onAllNodes(androidx.compose.ui.test.hasProgressBarRangeInfo(
            androidx.compose.ui.semantics.ProgressBarRangeInfo.Indeterminate).not() and androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).fetchSemanticsNodes().isEmpty())
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        gone("Tap to Speak")
        rule.tap("Robot")
        val slider = rule.onNode(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        slider.performSemanticsAction(SemanticsActions.SetProgress) { it(4.6f) }
        rule.waitUntil(5_000) { slider.fetchSemanticsNode().config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.current == 5f }
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        gone("Tap to Speak")
        recordOnce("Robot")
        rule.waitForText("Hurray!", 30_000)
    }

    @Test fun uploadErrorsNoNetworkAndLimitReached() {
        rule.waitForText("Robot")
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        recordOnce("Robot")
        rule.waitForToast("No network connection")
        shadowOf(cm).setActiveNetworkInfo(network)
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        repeat(3) {
            recordOnce("Robot")
            rule.waitForText("Hurray!", 30_000)
            rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            gone("Hurray!")
        }
        recordOnce("Robot")
        rule.waitUntil(30_000) { ShadowToast.getTextOfLatestToast()?.startsWith("Limit Reached,Please try again after ") == true }
        rule.waitForText("Next Use In")
    }

    @Test fun generatedVoiceDialogPlaysDownloadsSharesAndTriesAgain() {
        recordOnce("Robot")
        rule.waitForText("Hurray!", 30_000)
        rule.waitUntil(15_000) { rule.nodes("/", substring = true).fetchSemanticsNodes().any { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { Regex("\\d\\d:\\d\\d/\\d\\d:\\d\\d").matches(it.text) } == true } }
        rule.tap("Download")
        rule.waitForToast("Download Started")
        Phone.completeDownloads(app)
        rule.waitForToast("Download Completed")
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertTrue(downloads.listFiles().orEmpty().any { it.length() > 44 })
        rule.tap("Share Voice")
        rule.waitUntil(15_000) { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("content", send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!.scheme)
        rule.tap("Try Again")
        gone("Hurray!")
        micButton()
        rule.waitForText("Robot")
    }
}
