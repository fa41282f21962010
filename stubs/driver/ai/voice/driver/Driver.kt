/*
 * The app's start under Robolectric (its host here): the launcher starts VoiceApplication (from the
 * manifest) and MainActivity, and the user's plain-text steps drive it, one a line, from the file
 * -Dsteps=<file> or from standard input (-Dsteps=-). Not app code; see README ("Run the app").
 *   tap <text> (or words inside a text, tapped at them) | type <label> <text> (label "#n": the n-th text field) |
 *   slide <value> | back | wait <ms> | allow | deny | mic <wav file> | screen | shot <png>
 */
package ai.voice.driver

import ai.voice.MainActivity
import ai.voice.back
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")   // a phone-sized screen
@RunWith(RobolectricTestRunner::class)
class Driver {
    init { Phone.ensureServer() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private var lastScreen = emptyList<String>()
    private var toastsSeen = 0

    @Test fun run() {
        val steps = System.getProperty("steps") ?: return   // a no-op in the test suite
        Phone.mountStorage()
        val reader = if (steps == "-") BufferedReader(InputStreamReader(System.`in`)) else File(steps).bufferedReader()
        settle()
        report(full = true)
        reader.useLines { lines ->
            for (raw in lines) {
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#")) continue
                val cmd = line.substringBefore(' ')
                val arg = line.substringAfter(' ', "")
                println("> $line")
                val res = runCatching { step(cmd, arg) }
                res.exceptionOrNull()?.let { println("  failed: ${it.message?.lineSequence()?.firstOrNull()}") }
                settle()
                report(full = cmd == "screen")
            }
        }
    }

    private fun step(cmd: String, arg: String) {
        when (cmd) {
            "tap" -> {
                val nodes = rule.onAllNodes(hasText(arg) or hasContentDescription(arg), useUnmergedTree = true)
                if (nodes.fetchSemanticsNodes().isNotEmpty()) nodes.onFirst().performClick()
                else {
                    // a link inside a sentence: the text that contains the words, tapped at them
                    val within = rule.onAllNodes(hasText(arg, substring = true), useUnmergedTree = true)
                    check(within.fetchSemanticsNodes().isNotEmpty()) { "nothing on screen says \"$arg\"" }
                    within.onFirst().clickOnText(arg)
                }
            }
            "slide" -> rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
                .performSemanticsAction(SemanticsActions.SetProgress) { it(arg.toFloat()) }
            "type" -> {
                val words = arg.split(' ')
                // "#n": the n-th text field on screen, for fields with no label (the code boxes)
                words[0].removePrefix("#").toIntOrNull()?.takeIf { words[0].startsWith("#") }?.let { n ->
                    return rule.onAllNodes(hasSetTextAction())[n - 1].performTextInput(words.drop(1).joinToString(" "))
                }
                val k = (words.size - 1 downTo 1).first { k ->
                    rule.onAllNodes(hasSetTextAction() and hasText(words.take(k).joinToString(" "))).fetchSemanticsNodes().isNotEmpty()
                }
                rule.onAllNodes(hasSetTextAction() and hasText(words.take(k).joinToString(" "))).onFirst()
                    .performTextInput(words.drop(k).joinToString(" "))
            }
            "back" -> rule.back()
            "wait" -> repeat((arg.toLong() / 100).toInt().coerceAtLeast(1)) { tick(100) }
            "allow", "deny" -> check(Phone.answerPermission(rule.activity, cmd == "allow")) { "no permission request is pending" }
            "mic" -> Phone.hear(Phone.wavSamples(File(arg)))
            "screen" -> {}
            "shot" -> shot(File(arg))
            else -> error("unknown step $cmd")
        }
    }

    /** Lets the app's clock and background work run for [ms] (real time for the network). */
    private fun tick(ms: Long) {
        // the phone finishes a download only after the app has drawn a frame since queuing it ("Download Started")
        val queued = Phone.pendingDownloads(rule.activity)
        Thread.sleep(ms / 4)
        rule.mainClock.advanceTimeBy(ms)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
        rule.waitForIdle()
        Phone.completeDownloads(rule.activity, queued)
    }

    /** Until the screen has not changed for half a second (at most 10 s). */
    private fun settle() {
        var same = 0
        var prev = texts()
        for (i in 0 until 100) {
            tick(100)
            val now = texts()
            same = if (now == prev) same + 1 else 0
            prev = now
            if (same >= 5) break
        }
    }

    private fun report(full: Boolean) {
        val app = rule.activity.application
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) {
            shadowOf(app).shownToasts.drop(toastsSeen).forEach { println("  toast: ${Phone.toastText(it)}") }
            toastsSeen = toasts
        }
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            println("  started: ${describe(intent)}")
        }
        val now = texts()
        if (full || now != lastScreen) println("  screen: " + now.joinToString(" | "))
        lastScreen = now
    }

    private fun describe(intent: Intent): String {
        val inner = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        if (inner != null) return "chooser \"${intent.getCharSequenceExtra(Intent.EXTRA_TITLE)}\" for ${describe(inner)}"
        val stream = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        return listOfNotNull(intent.action, intent.type, intent.data, stream?.let { "stream=$it" }).joinToString(" ")
    }

    private fun texts(): List<String> = rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
        .fetchSemanticsNodes(atLeastOneRootRequired = false).flatMap { it.strings() }

    private fun SemanticsNode.strings(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it?.takeIf(String::isNotEmpty)) } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).filter { it.isNotBlank() }

    private fun shot(file: File) {
        val decor = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { decor.draw(Canvas(bitmap)) }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.path} (${bitmap.width}x${bitmap.height})")
    }
}

/** Taps a text at [words] inside it: a link inside a sentence answers only at its own words. */
fun SemanticsNodeInteraction.clickOnText(words: String) {
    val layouts = mutableListOf<TextLayoutResult>()
    fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action?.invoke(layouts)
    val at = layouts[0].getBoundingBox(layouts[0].layoutInput.text.text.lastIndexOf(words) + 1).center
    performTouchInput { click(at) }
}
