/*
 * Robolectric end-to-end tests of accounts that drive MainActivity through the menu, welcome,
 * sign-up, sign-in and verification screens. Each test instance builds unique credentials from a
 * nanosecond stamp. Setup shortcuts read the app's own AuthRepo, AppPrefs and ApiHelper out of its
 * Hilt component by reflection. Mailed codes and sign-outs are read back from the server's log
 * file.
 */
package ai.voice.auth

import ai.voice.MainActivity
import ai.voice.R
import ai.voice.auth.repo.AuthRepo
import ai.voice.common.data.AppPrefs
import ai.voice.common.network.ApiHelper
import ai.voice.common.network.ApiResult
import ai.voice.common.network.BaseResponse
import ai.voice.driver.Phone
import ai.voice.driver.clickOnText
import ai.voice.nodes
import ai.voice.serverLog
import ai.voice.tap
import ai.voice.back
import ai.voice.waitForText
import ai.voice.waitForToast
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response

// A phone-sized screen (on Robolectric's default 320x470dp the welcome screen's second button lies off screen)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics, so that a tap lands on a link's words
class AccountTest {
    init { Phone.ensureServer() }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val stamp = System.nanoTime().toString().takeLast(9)
    private val email = "u$stamp@example.com"
    private val userName = "user$stamp"
    private val password = "secret$stamp"

    /** A singleton of the app's own Hilt graph. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> graph(provider: String): T {
        // The test application is the Hilt application, and its generatedComponent holds the
        // provider fields that are read below.
        val c = (app as GeneratedComponentManager<*>).generatedComponent()
        // The name must match the provider field exactly, such as appPrefsProvider, or
        // NoSuchFieldException is thrown. isAccessible lets a non-public field be read.
        val f = c.javaClass.getDeclaredField(provider).apply { isAccessible = true }
        // For a singleton-scoped binding, this is the instance the running screens use, so changes
        // made through it are seen by the app.
        return (f.get(c) as javax.inject.Provider<*>).get() as T
    }
    /**
     * These are getters, so each access goes through the provider again.
     */
    private val prefs get() = graph<AppPrefs>("appPrefsProvider")
    private val authRepo get() = graph<AuthRepo>("authRepoProvider")

    /**
     * A non-empty token shows that the start-up device login has finished.
     */
    private fun waitForLogin() = rule.waitUntil(15_000) { prefs.token.isNotEmpty() }
    private fun selectVoiceShows() = rule.waitForText(rule.activity.getString(R.string.select_voice))
    /**
     * Replaces the whole content of the one editable field whose text or label is label. The
     * action fails if no field or several fields match.
     */
    private fun type(label: String, text: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    /** Taps the link part (the end) of a ClickableTextComponent. */
    private fun tapLink(link: String) {
        // Matches by substring because the link is only the trailing words of a longer text node.
        rule.waitForText(link, substring = true)
        // clickOnText is given the link words so that the tap aims at them; a plain click on the
        // node's centre would land on the leading text.
        rule.nodes(link, substring = true).onFirst().clickOnText(link)
        rule.waitForIdle()
    }
    /**
     * Opens the More menu and then taps item; the tap times out if the menu does not offer item.
     */
    private fun menu(item: String) { rule.tap("More"); rule.tap(item) }
    /**
     * Checks that the menu offers item without choosing it. Each attempt clicks More, looks for
     * item and clicks More again, and the attempts repeat for up to 15 s while the login state
     * settles.
     */
    private fun menuOffers(item: String) {
        rule.waitUntil(15_000) {
            rule.nodes("More").onFirst().performTouchInput { click() }; rule.waitForIdle()
            val shown = rule.nodes(item).fetchSemanticsNodes().isNotEmpty()
            rule.nodes("More").onFirst().performTouchInput { click() }; rule.waitForIdle()
            shown
        }
    }
    /**
     * Polls the log for the newest four-digit code mailed to this test's address. lastOrNull picks
     * the latest when several codes were sent, and Regex.escape keeps the dots in the address
     * literal.
     */
    private fun mailedCode(): String {
        var code: String? = null
        rule.waitUntil(15_000) {
            code = Regex("To: ${Regex.escape(email)} .*code is (\\d{4})").findAll(serverLog()).lastOrNull()?.groupValues?.get(1)
            code != null
        }
        // code is set here, because waitUntil only returns once the lambda has found one and
        // throws on timeout.
        return code!!
    }
    /** A registered (and, if asked, verified then logged-out) account, made through the app's AuthRepo. */
    private fun account(verified: Boolean) = runBlocking {
        waitForLogin()
        authRepo.register(userName, email, password)
        // Verifying needs the mailed code. Logging out afterwards leaves a verified account while
        // the app is logged out, so the test itself signs in through the screens.
        if (verified) { authRepo.verify(email, mailedCode()); authRepo.logout() }
    }
    /**
     * Fills the editable fields in order with one character each, so 1234 goes into the first four
     * boxes. A shorter code such as 12 leaves the remaining boxes as they were.
     */
    private fun otp(code: String) = rule.onAllNodes(hasSetTextAction()).let { boxes ->
        code.forEachIndexed { i, c -> boxes[i].performTextReplacement(c.toString()) }
    }

    /**
     * The token is read again after the tile shows; it is unchanged, so loading the list did not
     * cause a new login.
     */
    @Test fun startUpDeviceLoginStoresTokenAndCategoriesUsedByVoiceList() {
        waitForLogin()
        assertTrue(prefs.categories.isNotEmpty())
        val token = prefs.token
        rule.waitForText("Robot") // a voice tile: GetVoices with that token and the first category
        assertEquals(token, prefs.token)
    }

    @Test fun apiWithLoginCheckRefreshesOnCode200PassesCode107AndReportsErrors() = runBlocking {
        // Once a tile shows, start-up calls no longer change the token during these checks.
        rule.waitForText("Robot") // the start-up calls are over
        val api = graph<ApiHelper>("apiHelperProvider")
        fun reply(result: String, code: Int = 0, message: String = "") =
            BaseResponse().also { it.result = result; it.code = code; it.message = message }
        // code 200: the token is refreshed by login and the call retried once
        prefs.token = "stale"
        var calls = 0
        // The lambda counts invocations: the first answers code 200, and the retry that follows
        // the re-login answers success.
        val refreshed = api.apiWithLoginCheck { calls++; if (calls == 1) reply("error", 200) else reply("success") }
        assertTrue(refreshed is ApiResult.Success && refreshed.data.result == "success")
        assertEquals(2, calls)
        assertTrue(prefs.token.isNotEmpty() && prefs.token != "stale")
        // a second code 200 after the retry is not retried again
        calls = 0
        api.apiWithLoginCheck { calls++; reply("error", 200) }
        // Still two calls, because the retry's own code 200 is returned instead of causing a third
        // call.
        assertEquals(2, calls)
        // code 107 comes back to the caller
        val limited = api.apiWithLoginCheck { reply("error", 107, "Free limit reached") }
        assertTrue(limited is ApiResult.Success && limited.data.code == 107)
        // any other error carries the server's message
        val other = api.apiWithLoginCheck { reply("error", 0, "Wrong verification code") }
        assertEquals("Wrong verification code", (other as ApiResult.Error).exception?.message)
        // an HTTP failure keeps its status
        val http = api.apiWithLoginCheck<BaseResponse> {
            // A thrown HttpException becomes an Error result instead of escaping the call.
            throw HttpException(Response.error<BaseResponse>(403, "{}".toResponseBody(null)))
        }
        assertEquals(403, (http as ApiResult.Error).statusCode)
    }

    /**
     * Checks navigation only: Sign in with Email reaches the screen that greets Hello!, and
     * Register reaches the form with a Confirm Password field.
     */
    @Test fun menuLoginOpensWelcomeWhichLeadsToSignUpAndSignIn() {
        selectVoiceShows()
        menu("Login")
        rule.tap("Sign in with Email")
        rule.waitForText("Hello!")
        rule.back()
        selectVoiceShows()
        menu("Login")
        rule.tap("Register")
        rule.waitForText("Confirm Password")
    }

    @Test fun validatorsShowEachMessage() {
        selectVoiceShows()
        menu("Login")
        rule.tap("Register")
        // Each step makes one more field valid, so the next Register tap reports the rule of the
        // following field. For example, abcdef has six characters, so the user name passes and the
        // empty e-mail is reported.
        val signUp = listOf(
            { } to "Please enter user name",
            { type("User Name", "abcde") } to "User name must be 6 digit",
            { type("User Name", "abcdef") } to "Please enter Email id",
            { type("Email", "not-an-email") } to "Please enter correct Email id",
            { type("Email", email) } to "Please enter password",
            { type("Password", "12345") } to "Password must be 6 digit",
            { type("Password", "123456") } to "Please enter confirm password",
            { type("Confirm Password", "1234567") } to "Confirm password not matched with password",
        )
        for ((step, message) in signUp) { step(); rule.tap("Register"); rule.waitForToast(message) }
        // Reaches the sign-in screen through the link at the end of the sign-up text.
        tapLink("Sign In")
        // The expectations treat input containing @ as an e-mail, so a@b fails the format check,
        // while someone passes as a user name and the empty password is reported.
        val signIn = listOf(
            { } to "User name or Email id can not be empty",
            { type("User Name or Email", "a@b") } to "Please enter correct Email id",
            { type("User Name or Email", "someone") } to "Please enter password",
        )
        for ((step, message) in signIn) { step(); rule.tap("Login"); rule.waitForToast(message) }
    }

    @Test fun signUpRegistersTypedUserNameAndOpensVerification() {
        account(verified = false)
        selectVoiceShows()
        menu("Login")
        rule.tap("Register")
        type("User Name", "other$stamp")
        type("Email", email)
        type("Password", password)
        type("Confirm Password", password)
        rule.tap("Register")
        rule.waitForToast("An account with this e-mail already exists")
        val second = "v$email"
        // The other fields keep what was typed, so only the e-mail changes before Register is
        // tapped again.
        type("Email", second)
        rule.tap("Register")
        rule.waitForText("We have sent a verification code to $second", substring = true)
        assertTrue(serverLog().contains("registered $second (user name other$stamp)"))
    }

    @Test fun verificationChecksTheCodeAndLogsIn() {
        account(verified = false)
        selectVoiceShows()
        menu("Login")
        rule.tap("Sign in with Email")
        type("User Name or Email", email)
        type("Password", password)
        rule.tap("Login")
        // Signing in to an unverified account leads to the verification screen.
        rule.waitForText("We have sent a verification code to $email", substring = true)
        // Two digits fill only the first two boxes, and the screen rejects an incomplete code.
        otp("12")
        rule.tap("Verify")
        rule.waitForToast("Please enter valid OTP")
        val code = mailedCode()
        // Picks a code that differs from the mailed one: 0000, or 1111 when the mailed code is
        // itself 0000.
        otp(if (code == "0000") "1111" else "0000")
        rule.tap("Verify")
        rule.waitForToast("Something went wrong, Please try again")
        otp(code)
        // Emptying the fourth box leaves three digits, which must fail the local check again.
        rule.onAllNodes(hasSetTextAction())[3].performTextReplacement("") // backspace in the last box
        // showedToast matches any toast since the last reset, and the same message was already
        // shown above, so the record is cleared.
        ShadowToast.reset()
        rule.tap("Verify")
        rule.waitForToast("Please enter valid OTP")
        otp(code)
        rule.tap("Verify")
        rule.waitForToast("Logged In Successfully")
        selectVoiceShows()
        assertTrue(prefs.isLoggedIn)
        // Once the user is logged in, the menu offers Logout.
        menuOffers("Logout")
    }

    @Test fun signInLogsInAndShowsErrorsAndLinks() {
        account(verified = true)
        selectVoiceShows()
        menu("Login")
        rule.tap("Sign in with Email")
        rule.tap("Forgot password?")
        // Forgot password? starts an ACTION_VIEW intent for the browser instead of opening an
        // in-app screen, and Robolectric records that intent as the next started activity.
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://studio.example/forgot-password", browser.dataString)
        tapLink("Create Account")
        rule.waitForText("Confirm Password")
        rule.back()
        menu("Login")
        rule.tap("Sign in with Email")
        // Signs in by user name rather than by e-mail, first with a wrong password to get the
        // error toast.
        type("User Name or Email", userName)
        type("Password", "wrong-password")
        rule.tap("Login")
        rule.waitForToast("Wrong e-mail, user name or password")
        // Only the password is retyped; the user name keeps its value.
        type("Password", password)
        rule.tap("Login")
        rule.waitForToast("Logged In Successfully")
        selectVoiceShows()
        assertTrue(prefs.isLoggedIn)
        menuOffers("Logout")
    }

    @Test fun logoutFromBothMenusLogsInAsDeviceAgain() {
        account(verified = true)
        // Logs in through AuthRepo directly, so the screen starts out logged in.
        runBlocking { authRepo.loginWithEmail(email, password) }
        selectVoiceShows()
        menu("Logout")
        menuOffers("Login")
        // After logout the app is not logged in but still holds a token.
        assertTrue(!prefs.isLoggedIn && prefs.token.isNotEmpty())
        runBlocking { authRepo.loginWithEmail(email, password) }
        // My Results has its own menu, and Logout is tried from there too.
        menu("My Results")
        menu("Logout")
        menuOffers("Login")
        assertTrue(!prefs.isLoggedIn)
        // Three sign-outs are expected, one in account() and one from each menu. Splitting the log
        // on the phrase gives one more part than there are matches, so three sign-outs give four
        // parts.
        rule.waitUntil(15_000) { serverLog().split("$email signed out").size >= 4 }
    }
}
