/*
 * Drives the voice-selection screen inside MainActivity: search, paging, the paywall at launch,
 * the recording overlay and its permission dialogs, the upload and its error cases, and the result
 * dialog. Controls are found by text or content description. Unlabeled icons are found by their dp
 * size and vertical order through icons, and node pins each one by semantics id. recordOnce is the
 * shared path: it grants RECORD_AUDIO, feeds a tone, opens the voice's overlay, sets the pitch if
 * one is given, and taps the mic twice once recording.wav holds the expected bytes. Tests that
 * share or download mount storage first and finish queued downloads with Phone.completeDownloads.
 */
package ai.voice.voice

import ai.voice.MainActivity
import ai.voice.common.data.AppPrefs
import ai.voice.driver.Phone
import ai.voice.back
import ai.voice.await
import ai.voice.nodes
import ai.voice.onboarding.voiceselection.ui.VoiceSelectionViewModel
import ai.voice.serverLog
import ai.voice.voicegeneration.GenerateVoiceViewModel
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
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.net.Uri
import org.robolectric.shadows.ShadowToast

/**
 * The voice-selection screen and what it leads to (overlay, recording, dialog, menu), run in the app
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: on the default 320x470 dp the overlay's controls overlap
class VoiceSelectionTest {
    /**
     * The init block runs as the instance is built, before the rule launches the activity, so the
     * app starts against a running server.
     */
    init { Phone.ensureServer() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application
    /**
     * gone polls for up to 15 s, while shown checks once and does not wait.
     */
    private fun gone(text: String) = rule.waitUntil(15_000) { rule.nodes(text).fetchSemanticsNodes().isEmpty() }
    private fun shown(text: String) = rule.nodes(text).fetchSemanticsNodes().isNotEmpty()

    @Test fun voiceListShowsFirstCategoryWithOwnVoiceTile() {
        rule.waitForText("Robot")
        assertTrue(shown("My Voice") && shown("Space Ranger"))
    }

    @Test fun searchFiltersAndClearingListsAllAgain() {
        rule.waitForText("Robot")
        // The screen's only text field is the search. After "gho", Robot must leave the list while
        // Ghost stays.
        rule.onNode(hasSetTextAction()).performTextInput("gho")
        gone("Robot")
        assertTrue(shown("Ghost"))
        // The first clickable node with an empty content description is used as the search's clear
        // control. Robot coming back shows the filter was removed.
        rule.onAllNodes(hasContentDescription("") and hasClickAction()).onFirst().performClick()
        rule.waitForText("Robot")
    }

    @Test fun reachingTheEndOfAPageLoadsTheNextOne() {
        rule.waitForText("Robot")
        // With no stored category the server lists every voice: 12 on page 0, 4 on page 1.
        AppPrefs(app).categories = emptyList()
        // Typing and then clearing a query is used here to make the list fetch again, now with the
        // emptied categories. Radio Host appearing confirms the wider list.
        rule.onNode(hasSetTextAction()).performTextInput("e")
        rule.onAllNodes(hasContentDescription("") and hasClickAction()).onFirst().performClick()
        rule.waitForText("Radio Host")
        // Index 11 is the last of page 0's 12 items (0 to 11). Reaching it triggers the next page.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(11)
        // Index 15 exists only once page 1's 4 items arrive. Until then the scroll throws, and
        // runCatching turns that into a retry.
        rule.waitUntil(15_000) { runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToIndex(15) }.isSuccess }
        rule.waitForText("Whisper")
    }

    /** Clickable nodes without text or description (the overlay's and dialog's icons), by size in dp. */
    private fun icons(sizeDp: ClosedFloatingPointRange<Float>): List<SemanticsNode> {
        // Node sizes are in pixels. Dividing by density gives dp, so the ranges hold on any screen
        // density.
        val d = rule.activity.resources.displayMetrics.density
        return rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter {
            // Nodes with text or a content description are dropped. Sorting by top makes index 0
            // the topmost icon of that size.
            it.size.width / d in sizeDp && SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        }.sortedBy { it.boundsInRoot.top }
    }
    /**
     * The matcher checks the semantics id, so the interaction targets exactly the node that was
     * fetched, not another node of the same size.
     */
    private fun SemanticsNode.node() = rule.onNode(SemanticsMatcher("node $id") { n -> n.id == id })

    /** The overlay's mic (while recording: its stop button). */
    private val mic = hasContentDescription("Record") or hasContentDescription("Stop recording")
    private fun micButton(): SemanticsNodeInteraction {
        // Waits until the overlay shows its mic or stop button before returning it. Both of the
        // mic's descriptions are matched, so the same call works before and during recording.
        rule.await { overlayOpen() }
        return rule.onAllNodes(mic).onFirst()
    }
    private fun overlayOpen() = rule.onAllNodes(mic).fetchSemanticsNodes().isNotEmpty()

    /**
     * The recording file lives in the app's cache directory. recordOnce watches its size, and the
     * upload test reads its length.
     */
    private fun recording() = File(app.cacheDir, "recording.wav")

    /** Opens the overlay for [voice], records [seconds] of a tone, stops (the upload follows). */
    private fun recordOnce(voice: String, seconds: Double = 0.5, pitch: Float? = null) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The samples follow (i mod 40) × 800 − 16 000: a sawtooth from −16 000 to 15 200 that
        // repeats every 40 samples. A duration of 0.5 s gives 8 000 samples.
        Phone.hear(ShortArray((16_000 * seconds).toInt()) { (it % 40 * 800 - 16_000).toShort() })
        rule.tap(voice)
        // The pitch is set through the slider's SetProgress semantics action, not by dragging, so
        // the exact value reaches the view model.
        if (pitch != null) rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(pitch) }
        micButton().performClick()
        // The wait is for the header plus 32 000 bytes per second (16 000 samples × 2 bytes). For
        // 0.5 s that is 16 044 bytes.
        rule.waitUntil(15_000) { recording().length() >= 44 + 32_000 * seconds }
        // Now recording, the same button is the stop button, and this second tap ends the
        // recording.
        micButton().performClick()
    }

    private fun downloads() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    @Test fun menuOpensResultsAndGetProOpensPaywall() {
        rule.tap("More")
        assertTrue(shown("Login"))
        rule.tap("My Results")
        rule.waitForText("Results")
        rule.back()
        rule.tap("Get PRO")
        rule.waitForText("CONTINUE")
    }

    @Test fun paywallOpensOnLaunchWhenTheStoredMetaSaysSoAndUserIsNotPro() {
        rule.waitForText("Robot")
        val prefs = AppPrefs(app)
        // The test first waits until the stored meta has arrived with showOnLaunch 0, so the edit
        // below changes the value the app saved.
        rule.await { prefs.paywallMeta.contains("\"showOnLaunch\":0") }
        prefs.paywallMeta = prefs.paywallMeta.replace("\"showOnLaunch\":0", "\"showOnLaunch\":1")
        lateinit var vm: VoiceSelectionViewModel
        // The ViewModel is obtained on the UI thread after the stored meta has been rewritten. The
        // test then waits for showPayWall to become true.
        rule.runOnUiThread { vm = ViewModelProvider(rule.activity)[VoiceSelectionViewModel::class.java] }
        rule.await { vm.showPayWall.value == true }
    }

    /**
     * Denied → rationale dialog (Dismiss; then Allow asks again); denied for good → settings dialog,
     * which opens the app's settings.
     */
    @Test fun microphoneAsksRecordAudioThenRationaleThenSettings() {
        rule.tap("Robot")
        micButton().performClick()
        rule.await { shadowOf(rule.activity).lastRequestedPermission != null }
        val asked = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // Denied while a rationale is allowed brings up the Permission Alert dialog, which Dismiss
        // closes.
        Phone.answerPermission(rule.activity, grant = false, rationale = true)
        rule.tap("Dismiss")
        gone("Permission Alert")
        micButton().performClick()
        rule.tap("Allow")
        // The check compares by identity: a new request object shows that Allow asked for the
        // permission again.
        rule.await { shadowOf(rule.activity).lastRequestedPermission !== asked }
        Phone.answerPermission(rule.activity, grant = false, rationale = false) // denied for good
        rule.tap("Settings")
        // All recorded launches are drained until one opens the app details settings, so earlier
        // launches in the queue don't hide it.
        rule.await { generateSequence { shadowOf(rule.activity.application).nextStartedActivity }
            .any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS } }
    }

    @Test fun recordingUploadsVoiceAndPitchAndOverlayCloses() {
        val vm = ViewModelProvider(rule.activity)[GenerateVoiceViewModel::class.java]
        // Stopping with nothing recorded must leave isUploading false, and the later recording
        // shows this call did not block it.
        rule.runOnUiThread { vm.stopRecording() } // nothing recorded: no upload, and not left uploading
        assertFalse(vm.isUploading.value)
        rule.tap("Chipmunk")
        micButton()
        // No SetProgress node is present, which means this overlay has no pitch slider.
        assertTrue("Chipmunk has no pitch", rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).fetchSemanticsNodes().isEmpty())
        // Back closes the overlay, which is the first of four ways this test checks.
        rule.back()
        rule.await { !overlayOpen() }
        rule.tap("Robot")
        icons(20f..28f)[0].node().performClick() // the cross
        rule.await { !overlayOpen() }
        rule.tap("Robot")
        icons(55f..65f)[0].node().performClick() // the user badge
        rule.await { !overlayOpen() }
        rule.tap("Robot")
        icons(20f..28f)[1].node().performClick() // the info icon
        rule.waitForText(rule.activity.getString(ai.voice.R.string.tooltip_slider))
        rule.back()
        recordOnce("Robot", pitch = 5f)
        rule.waitForText("Hurray!", 30_000)
        val sent = recording().length()
        // sent is the recording's size, so the log line ties the upload to this file, along with
        // the pitch chosen above.
        assertTrue(serverLog().lines().any { it.contains("voice 2, pitch 5, $sent -> ") })
    }

    @Test fun uploadErrorsNoNetworkAndLimitReached() {
        rule.waitForText("Robot")
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetworkInfo
        // A null active network makes the app report no connection. The saved info is put back
        // once the toast is shown.
        shadowOf(cm).setActiveNetworkInfo(null)
        recordOnce("Robot")
        rule.waitForToast("No network connection")
        shadowOf(cm).setActiveNetworkInfo(network)
        rule.back()
        // After this loop, three conversions have completed, and the next recording is expected to
        // hit the limit.
        repeat(3) {
            recordOnce("Robot")
            rule.waitForText("Hurray!", 30_000)
            rule.back()
            gone("Hurray!")
        }
        recordOnce("Robot")
        // The pattern accepts, for example, "Limit Reached,Please try again after 59 m 12 s" and
        // "... 55 m".
        rule.await(30_000) { ShadowToast.getTextOfLatestToast()?.matches(Regex("Limit Reached,Please try again after +5\\d m( \\d+ s)?")) == true }
        rule.waitForText("Next Use In")
        // Any text such as "59:48" counts as the countdown, since it matches 5\d:\d\d.
        assertTrue(rule.nodes("5", substring = true).fetchSemanticsNodes().any { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { Regex("5\\d:\\d\\d").matches(it.text) } == true })
    }

    /**
     * Returns the first text of the form mm:ss/mm:ss, read as played/total, or null if none is
     * shown.
     */
    private fun timer() = rule.onAllNodes(hasText("/", substring = true)).fetchSemanticsNodes()
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }.firstOrNull { Regex("\\d\\d:\\d\\d/\\d\\d:\\d\\d").matches(it) }

    @Test fun generatedVoiceDialogPlaysSharesDownloadsTriesAgainAndResets() {
        Phone.mountStorage()
        // 2.2 s is 35 200 samples, which the player shows as 00:02.
        recordOnce("Robot", seconds = 2.2)
        rule.waitForText("Hurray!", 30_000)
        rule.await { timer() == "00:02/00:02" } // played at once to the end
        rule.tap("Play") // play again
        rule.await { timer() == "00:00/00:02" }

        rule.tap("Share Voice")
        rule.await { Phone.completeDownloads(app).isNotEmpty() } // once the app has queued it
        rule.await { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val stream = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://ai.voice.provider", "${stream.scheme}://${stream.authority}")
        // Sharing leaves exactly one file in Downloads. It is kept so the last download can be
        // told apart from it.
        val first = downloads().listFiles()!!.single()

        // Clears the toasts recorded so far, including those from sharing, before the Download
        // toasts are checked.
        ShadowToast.reset()
        rule.tap("Download")
        rule.waitForToast("Download Started")
        rule.await { Phone.completeDownloads(app).isNotEmpty() } // once the app has queued it
        rule.waitForToast("Download Completed")

        rule.tap("Try Again")
        gone("Hurray!")
        rule.waitForText("Set Pitch (0)") // the recording overlay of Robot again
        recordOnce("Robot")
        rule.waitForText("Hurray!", 30_000)
        // The default 0.5 s recording shows a total of 00:00.
        rule.await { timer()?.endsWith("/00:00") == true }
        rule.tap("Download")
        rule.await { Phone.completeDownloads(app).isNotEmpty() } // once the app has queued it
        // The new download must be a file other than the first one, with content beyond a 44-byte
        // header.
        rule.await { downloads().listFiles()!!.any { it != first && it.length() > 44 } } // the new conversion, not the first
        icons(20f..28f)[0].node().performClick() // the cross
        gone("Hurray!")
    }
}
