/*
 * Drives the app's My Results screen end to end: each test first makes results by recording a
 * generated tone through GenerateVoiceViewModel, then opens the list from the menu and acts on its
 * rows. The helpers build on one another: makeResult waits for a new generatedVoice object,
 * openResults waits until the row count matches and no indeterminate progress indicator is left,
 * and startedIntent takes the next activity launch recorded by the shadow application. The tests
 * cover listing, playback that only one row can hold at a time, sharing through a content URI
 * after a download, the row menu's download and delete, and the empty list's Get Started and login
 * paths.
 */
package ai.voice.result

import ai.voice.MainActivity
import ai.voice.R
import ai.voice.driver.Phone
import ai.voice.await
import ai.voice.nodes
import ai.voice.tap
import ai.voice.voicegeneration.GenerateVoiceViewModel
import ai.voice.voicegeneration.api.GenerateVoiceResponse
import ai.voice.waitForText
import ai.voice.waitForToast
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultTest {
    /**
     * The init block runs while the test instance is built, before the rule launches MainActivity,
     * so the server is up when the app starts.
     */
    init { Phone.ensureServer() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** Makes a result as the app does: records through GenerateVoiceViewModel, which uploads it. */
    private fun makeResult(): GenerateVoiceResponse.Conversion {
        // The ViewModel is scoped to the activity, so a second makeResult in the same test gets
        // the same instance, and before holds the earlier result.
        val vm = ViewModelProvider(rule.activity)[GenerateVoiceViewModel::class.java]
        // The wait below compares by identity, so it is met only when a new response object
        // arrives, even if it equals the previous one.
        val before = vm.generatedVoice.value
        // The samples are sin(i / 8) × 8000, which stays within ±8000 and so fits a Short. The
        // wave repeats about every 50 samples (2π × 8 ≈ 50.3).
        Phone.hear(ShortArray(8000) { (sin(it / 8.0) * 8000).toInt().toShort() })
        vm.startRecording()
        // The recording is stopped only after progress reaches 0.04, so some audio has been taken
        // in before the upload starts.
        rule.waitUntil(10_000) { vm.progress.value >= 0.04f }
        vm.stopRecording()
        rule.await(30_000) { vm.generatedVoice.value.let { it != null && it !== before } }
        // The first conversion of the new response is returned. The call throws if conversions is
        // null.
        return vm.generatedVoice.value!!.conversions!!.first()
    }

    /** Menu "More" → "My Results", then waits for [rows] rows and the end of loading (its spinner takes every tap). */
    private fun openResults(rows: Int) {
        rule.tap("More")
        rule.tap(rule.activity.getString(R.string.my_result))
        rule.waitUntil(30_000) {
            // A playing row shows Stop instead of Play, so Play plus Stop counts every row. With
            // rows = 0 the wait only needs the spinner to be gone.
            rule.nodes("Play").fetchSemanticsNodes().size + rule.nodes("Stop").fetchSemanticsNodes().size == rows &&
                rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate))
                    .fetchSemanticsNodes().isEmpty()
        }
    }

    private fun count(text: String) = rule.nodes(text).fetchSemanticsNodes().size

    private fun startedIntent(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the head of the shadow's queue, so each call returns a
        // different launch. The loop polls until one arrives or 30 s pass.
        rule.await(30_000) { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /**
     * This is where the downloaded file is expected: the public Downloads directory, named by the
     * conversion id plus .wav.
     */
    private fun downloaded(item: GenerateVoiceResponse.Conversion) =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "${item.id}.wav")

    /**
     * Two results give two rows, each with its own Share and Options control, and the Get Started
     * text is shown as well.
     */
    @Test fun myResultsListsEachResultWithGetStarted() {
        makeResult(); makeResult()
        openResults(2)
        assertEquals(2, count("Share"))
        assertEquals(2, count("Options"))
        rule.waitForText(rule.activity.getString(R.string.get_started))
    }

    @Test fun playStopsTheOtherRowAndTappingThePlayingRowStopsIt() {
        makeResult(); makeResult()
        openResults(2)
        // Both rows start on Play, so onFirst is the first row.
        rule.nodes("Play").onFirst().performClick()
        rule.waitUntil(30_000) { count("Stop") == 1 }
        // Only the second row still shows Play, so onFirst now starts the other row. The wait for
        // one Stop and one Play shows the first row stopped.
        rule.nodes("Play").onFirst().performClick()
        rule.waitUntil(30_000) { count("Stop") == 1 && count("Play") == 1 }
        rule.nodes("Stop").onFirst().performClick()
        rule.waitUntil(30_000) { count("Play") == 2 }
    }

    @Test fun shareDownloadsThenOpensTheChooserWithTheFilesContentUri() {
        // Storage is mounted before sharing, because the share first downloads the file into the
        // public Downloads directory.
        Phone.mountStorage()
        val item = makeResult()
        openResults(1)
        rule.nodes("Share").onFirst().performClick()
        rule.waitForToast("Download Started", 30_000)
        // Finishing the queued downloads is what lets the app go on to open the chooser.
        Phone.completeDownloads(app)
        val chooser = startedIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("ai.voice.provider", uri.authority)
        // The full URI is the assertion message. Only the path's ending is checked, not the rest
        // of its layout.
        assertTrue(uri.toString(), uri.path!!.endsWith("/${item.id}.wav"))
        assertTrue(downloaded(item).exists())
        // Sharing keeps the result.
        assertEquals(1, count("Share"))
        // Already downloaded: the chooser opens again with no new download.
        rule.nodes("Share").onFirst().performClick()
        assertEquals(Intent.ACTION_CHOOSER, startedIntent().action)
        // An empty list from completeDownloads shows that the second share queued no download.
        assertTrue(Phone.completeDownloads(app).isEmpty())
    }

    @Test fun rowMenuDownloadSavesTheFileInDownloads() {
        val item = makeResult()
        openResults(1)
        rule.nodes("Options").onFirst().performClick()
        rule.tap(rule.activity.getString(R.string.download))
        rule.waitForToast("Download Started", 30_000)
        assertEquals(1, Phone.completeDownloads(app).size)
        rule.waitForToast("Download Completed", 30_000)
        // More than 44 bytes means the file holds data beyond a WAV header of the size that
        // VoiceRulesTest checks.
        assertTrue(downloaded(item).length() > 44)
    }

    @Test fun rowMenuDeleteRemovesTheRow() {
        makeResult(); makeResult()
        openResults(2)
        rule.nodes("Options").onFirst().performClick()
        rule.tap(rule.activity.getString(R.string.menu_delete))
        // One Play row left after deleting from the first row's menu shows that exactly one of the
        // two rows was removed.
        rule.waitUntil(30_000) { count("Play") == 1 }
    }

    @Test fun getStartedOpensTheBrowserLoginOpensWelcomeBackReturns() {
        // No result has been made, so the list is empty and shows the Get Started entry.
        openResults(0)
        rule.tap(rule.activity.getString(R.string.get_started))
        val browser = startedIntent()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://getstarted.example/", browser.dataString)
        // Back returns from the results screen to voice selection. The list is then opened again
        // to reach the menu's Login entry.
        rule.tap("Back")
        rule.waitForText(rule.activity.getString(R.string.select_voice))
        openResults(0)
        rule.tap("More")
        rule.tap(rule.activity.getString(R.string.menu_login))
        rule.waitForText(rule.activity.getString(R.string.sign_in_with_email))
    }
}
