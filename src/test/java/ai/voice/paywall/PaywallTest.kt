package ai.voice.paywall

import ai.voice.MainActivity
import ai.voice.common.data.AppPrefs
import ai.voice.driver.Phone
import ai.voice.back
import ai.voice.nodes
import ai.voice.paywall.data.BillingManager
import ai.voice.paywall.ui.PayWallScreen
import ai.voice.paywall.ui.PaywallViewModel
import ai.voice.navigation.AppNavHost
import ai.voice.serverLog
import ai.voice.tap
import ai.voice.ui.theme.VoiceTheme
import ai.voice.waitForText
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    init { Phone.ensureServer() }

    /** Before the app starts: a subscription left from before, which start-up must clear. */
    @get:Rule(order = 0) val before = TestRule { base, _ ->
        object : org.junit.runners.model.Statement() {
            override fun evaluate() { prefs().setHasSubscription(true); base.evaluate() }
        }
    }

    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun prefs() = AppPrefs(androidx.test.core.app.ApplicationProvider.getApplicationContext())

    private val billing: BillingManager
        get() = rule.activity.mainViewModel.javaClass.getDeclaredField("billingManager")
            .apply { isAccessible = true }.get(rule.activity.mainViewModel) as BillingManager

    private val spinner = SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate)

    /** Start-up is over: billing has listed the offer and MainViewModel's one-off jobs (login, settings) ended. */
    private fun started() = rule.waitUntil(20_000) {
        billing.productDetailsList.value != null &&
            rule.activity.mainViewModel.viewModelScope.coroutineContext[Job]!!.children.count { it.isActive } == 2
    }

    /** Until no paywall settings request has come for 2 s: the voice list's start-up check fetches them too while the
     *  cache is empty, and that answer may land after [started]. */
    private fun fetchesOver() {
        var last = -1
        var since = System.currentTimeMillis()
        rule.waitUntil(20_000) {
            val n = serverLog().lines().count { it.contains("lja/lgn ->") }
            if (n != last) { last = n; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 2_000
        }
    }

    /** Shows the app's paywall screen with [resetTime]; returns its view model. */
    private fun showPaywall(resetTime: Long = 0, key: String = "pw", onClose: () -> Unit = {}): () -> PaywallViewModel {
        var vm: PaywallViewModel? = null
        rule.runOnUiThread {
            rule.activity.setContent {
                vm = hiltViewModel(key = key)
                PayWallScreen(vm!!, rule.activity, {}, {}, onClose, resetTime)
            }
        }
        rule.waitUntil(10_000) { vm != null }
        return { vm!! }
    }

    private fun validateCalls() = serverLog().lines().count { it.contains("lja/validate ->") }

    private fun findPlayerView(v: View): PlayerView? = v as? PlayerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findPlayerView(g.getChildAt(it)) } }

    // start fetches the paywall settings and connects billing; no purchase, so no subscription
    @Test fun startFetchesSettingsAndFindsNoSubscription() {
        started()
        assertEquals("pw-standin-1", prefs().paywallId)
        assertTrue(prefs().paywallMeta.contains("\"purchaseId\":\"pro_sub\""))
        assertEquals("pro_sub", billing.productDetailsList.value!!.single().productId)
        rule.waitUntil(10_000) { !prefs().getHasSubscription() }
        assertFalse(prefs().isProUser())
    }

    // "Get PRO" opens the offer: billing price, settings' interval and button, bullets, links, video
    @Test fun getProShowsOfferLinksAndVideo() {
        rule.tap("Get PRO")
        rule.waitForText("$9.99 / month")
        for (t in listOf("CONTINUE", "Unlimited Conversions", "No Ads", "Priority Processing")) rule.waitForText(t)
        val shadowApp = shadowOf(rule.activity.application)
        rule.tap("Privacy Policy")
        assertEquals("https://studio.example/privacy", shadowApp.nextStartedActivity.also { assertEquals(Intent.ACTION_VIEW, it.action) }.dataString)
        rule.tap("Terms of Service")
        assertEquals("https://studio.example/tos", shadowApp.nextStartedActivity.dataString)
        // the video: the settings' videoUrl plays and its spinner goes
        rule.waitUntil(20_000) { findPlayerView(rule.activity.window.decorView) != null }
        val player = findPlayerView(rule.activity.window.decorView)!!.player!!
        assertEquals("https://server.service.example/files/paywall.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        rule.waitUntil(20_000) { rule.onAllNodes(spinner, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
    }

    // unpaid: the stand-in cancels the purchase; the user stays on the paywall, not subscribed
    @Test fun subscribeCancelledStaysOnPaywall() {
        started()
        rule.tap("Get PRO")
        rule.tap("CONTINUE")
        rule.mainClock.advanceTimeBy(2_000)
        rule.waitForIdle()
        rule.waitForText("CONTINUE")
        assertFalse(prefs().getHasSubscription())
        assertFalse(prefs().isProUser())
    }

    // paid (test hook): acknowledged → paywall closes, subscribed, validation sent and refused → not pro
    @Test fun paidPurchaseClosesPaywallAndIsValidated() {
        started()
        val validations = validateCalls()
        BillingClient.testPurchase = Purchase("""{"productIds":["pro_sub"],"purchaseToken":"t1","acknowledged":false}""", "")
        try {
            rule.tap("Get PRO")
            rule.tap("CONTINUE")
            rule.waitUntil(15_000) { rule.nodes("CONTINUE").fetchSemanticsNodes().isEmpty() }
            rule.waitForText("Select Voice")
            rule.waitUntil(15_000) { prefs().getHasSubscription() && rule.nodes("Get PRO").fetchSemanticsNodes().isEmpty() }
            rule.waitUntil(15_000) { validateCalls() > validations }
            assertFalse(prefs().isProUser())
        } finally {
            BillingClient.testPurchase = null
        }
    }

    // The countdown: the time left in the reset window, 0 after it
    @Test fun remainingTimeCountsDownTheResetWindow() {
        started()
        prefs().resetDuration = 3_600_000
        prefs().resetStartTime = System.currentTimeMillis() - 600_000
        val inside = showPaywall(key = "inside")
        rule.waitUntil(10_000) { inside().resetTime.value > 0 }
        assertTrue(inside().resetTime.value in 2_990_000L..3_000_000L)
        prefs().resetStartTime = System.currentTimeMillis() - 7_200_000
        val after = showPaywall(key = "after")
        rule.waitForIdle()
        assertEquals(0L, after().resetTime.value)
    }

    /** The ✕'s opacity: the alpha of the first graphics layer on it (Modifier.alpha drops its layer at 1). */
    private fun closeAlpha() = rule.nodes("Close").fetchSemanticsNodes().single().layoutInfo.getModifierInfo()
        .map { it.modifier }.filterIsInstance<InspectableValue>().first { it.nameFallback == "graphicsLayer" }
        .inspectableElements.first { it.name == "alpha" }.value as Float

    // close rules, server's settings (showClose 1, closeFadeS 3, back open): the ✕ is invisible at first and
    // fully shown after 3 s; it closes, and so does back
    @Test fun closeButtonAndBackRules() {
        rule.waitForText("Get PRO")
        rule.mainClock.autoAdvance = false
        rule.nodes("Get PRO").onFirst().performClick()
        rule.waitUntil(15_000) { rule.mainClock.advanceTimeByFrame(); rule.nodes("Close").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(closeAlpha() < 0.1f)
        rule.mainClock.advanceTimeBy(1_500)
        assertTrue(closeAlpha() in 0.1f..0.9f)
        rule.mainClock.advanceTimeBy(1_600)
        assertEquals(1f, closeAlpha())
        rule.mainClock.autoAdvance = true
        rule.tap("Close")
        rule.waitUntil(10_000) { rule.nodes("CONTINUE").fetchSemanticsNodes().isEmpty() }
        rule.tap("Get PRO")
        rule.waitForText("CONTINUE")
        rule.back()
        rule.waitUntil(10_000) { rule.nodes("CONTINUE").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("Select Voice")
    }

    // close rules, the app's cached settings with showClose 0 and backButtonBlocked 1: no ✕ ever, back does nothing
    @Test fun noCloseButtonAndBlockedBack() {
        started()
        fetchesOver()
        prefs().paywallMeta = prefs().paywallMeta.replace("\"showClose\":1", "\"showClose\":0")
            .replace("\"backButtonBlocked\":0", "\"backButtonBlocked\":1").also { assertTrue(it.contains("\"backButtonBlocked\":1")) }
        rule.tap("Get PRO")
        rule.waitForText("CONTINUE")
        rule.mainClock.advanceTimeBy(5_000)
        rule.back()
        rule.waitForIdle()
        rule.waitForText("CONTINUE")
        assertTrue(rule.nodes("Close").fetchSemanticsNodes().isEmpty())
        assertTrue(rule.nodes("Select Voice").fetchSemanticsNodes().isEmpty())
    }

    // TimerDialog: opened from the limit ("paywall/<resetIn>", AppNavHost's route) "Next Use In" counts down on the
    // compose clock and ends, leaving the offer
    @Test fun countdownShowsAndEnds() {
        started()
        var nav: NavHostController? = null
        rule.runOnUiThread { rule.activity.setContent { VoiceTheme { AppNavHost(rememberNavController().also { nav = it }, rule.activity) } } }
        rule.waitForText("Select Voice")
        rule.mainClock.autoAdvance = false
        rule.runOnUiThread { nav!!.navigate("paywall/2500") }
        rule.waitUntil(15_000) { rule.mainClock.advanceTimeByFrame(); rule.nodes("Next Use In").fetchSemanticsNodes().isNotEmpty() }
        for (t in listOf("00:02", "00:01", "00:00")) {
            assertEquals(1, rule.nodes(t).fetchSemanticsNodes().size)
            rule.mainClock.advanceTimeBy(1_100)
        }
        assertTrue(rule.nodes("Next Use In").fetchSemanticsNodes().isEmpty())
        assertEquals(1, rule.nodes("CONTINUE").fetchSemanticsNodes().size)
    }
}
