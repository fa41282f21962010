/*
 * Builds the app's Compose navigation graph, with plain string routes and "voice_selection" as the
 * start destination. Every close callback pops back to voice_selection and keeps it, so that
 * screen anchors the back stack. The auth screens pop themselves before navigating, so one
 * replaces another instead of stacking up. Menu taps from voice selection and result both go
 * through the onMenuClicked extension, and the paywall reads a numeric time from its route.
 */
package ai.voice.navigation

import ai.voice.MainActivity
import ai.voice.auth.ui.AccountVerificationScreen
import ai.voice.auth.ui.SignInScreen
import ai.voice.auth.ui.SignInSignupWelcomeScreen
import ai.voice.auth.ui.SignUpScreen
import ai.voice.openUrl
import ai.voice.openUrlInBrowser
import ai.voice.paywall.ui.PayWallScreen
import ai.voice.result.ResultScreen
import ai.voice.voiceselection.ui.MenuOption
import ai.voice.voiceselection.ui.VoiceSelectionScreen
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/**
 * Provides Navigation graph for the application.
 */
@Composable
public fun AppNavHost(
    controller: NavHostController = rememberNavController(),
    activity: MainActivity
) {
    // Read once here for the paywall's link callbacks; the sign_in destination reads its own
    // context.
    val context = LocalContext.current
    NavHost(
        navController = controller,
        startDestination = "voice_selection"
    ) {
        // Both paywall callbacks land on the same paywall/{time} route: the pro button puts 0 in
        // the path and onLimitReached puts its value, so a limit of 3600 gives "paywall/3600".
        composable(route = "voice_selection") {
            VoiceSelectionScreen(
                onMenuClicked = {
                    controller.onMenuClicked(menuOption = it)
                },
                onProClick = {
                    controller.navigate("paywall/0")
                },
                onLimitReached = {
                    controller.navigate("paywall/$it")
                }
            )
        }

        // Reached only through the MY_RESULT menu option; back pops a single entry and returns to
        // whichever screen opened it.
        composable(route = "result") {
            ResultScreen(
                onBackPressed = { controller.popBackStack() },
                onMenuClicked = {
                    controller.onMenuClicked(menuOption = it)
                }
            )
        }

        // "time" is passed to PayWallScreen as resetTime. The pro button always sends 0,
        // and reaching the limit sends the reset time.
        composable(
            route = "paywall/{time}",
        ) { backStackEntry ->
            val time = backStackEntry.arguments?.getString("time")?.toLong() ?: 0
            // The time path segment was parsed to a Long above, and a missing argument becomes 0.
            // The paywall fades in through EnterAnimation.
            EnterAnimation {
                // onClose pops everything above voice_selection, because inclusive is false, so
                // the paywall and any screens pushed before it are removed.
                PayWallScreen(
                    activity = activity,
                    onPrivacyClick = {
                        openUrlInBrowser("https://studio.example/privacy", context, )
                    },
                    onTosClick = {
                        openUrlInBrowser("https://studio.example/tos", context, )
                    },
                    onClose = {
                        controller.popBackStack(
                            route = "voice_selection",
                            inclusive = false
                        )
                    },
                    resetTime = time
                )
            }
        }

        composable(route = "sign_in") {
            val context = LocalContext.current
            // Each callback pops sign_in before navigating, so sign_up or verification takes its
            // place and back skips over sign_in.
            SignInScreen(
                onForgotPasswordClick = { openUrl("https://studio.example/forgot-password", context) },
                onCreateAccountClick = {
                    controller.popBackStack()
                    controller.navigate("sign_up")
                },
                close = {
                    controller.popBackStack(route = "voice_selection", inclusive = false)
                },
                onVerificationRequired = { email ->
                    controller.popBackStack()
                    controller.navigate("verification/$email")
                },
            )
        }

        composable(
            route = "verification/{emailId}",
        ) { backStackEntry ->
            val emailId = backStackEntry.arguments?.getString("emailId")

            // With no emailId argument the destination composes nothing.
            if (emailId != null) {
                // Both a sign-in tap and a successful verification replace this entry with sign_in
                // instead of pushing on top of it.
                AccountVerificationScreen(
                    emailAddress = emailId,
                    onSignInClick = {
                        controller.popBackStack()
                        controller.navigate("sign_in")
                    },
                    onSuccess = {
                        controller.popBackStack()
                        controller.navigate("sign_in")
                    },
                    close = {
                        controller.popBackStack(route = "voice_selection", inclusive = false)
                    },
                )
            }
        }

        // Mirrors sign_in: it swaps to sign_in or verification by popping itself first, and close
        // returns to voice_selection.
        composable(route = "sign_up") {
            SignUpScreen(
                onSignInClick = {
                    controller.popBackStack()
                    controller.navigate("sign_in")
                },
                close = {
                    controller.popBackStack(route = "voice_selection", inclusive = false)
                },
                onVerificationRequired = { email ->
                    controller.popBackStack()
                    controller.navigate("verification/$email")
                },
            )
        }

        // Opened by the LOGIN menu option; either choice replaces this screen, so back from
        // sign_in or sign_up returns to the screen that showed the menu.
        composable(route = "sign_signup_welcome") {
            SignInSignupWelcomeScreen(
                onCreateAccountClick = {
                    controller.popBackStack()
                    controller.navigate("sign_up")
                },
                onSignClick = {
                    controller.popBackStack()
                    controller.navigate("sign_in")
                },
                close = {
                    controller.popBackStack(route = "voice_selection", inclusive = false)
                },
            )
        }
    }
}

/**
 * Callback when user clicks on menu from menu list.
 */
private fun NavHostController.onMenuClicked(
    menuOption: MenuOption,
) {
    // Only LOGIN and MY_RESULT navigate, and each pushes a new entry on top of the current one;
    // every other option is ignored.
    when (menuOption) {
        MenuOption.LOGIN -> {
            navigate("sign_signup_welcome")
        }
        MenuOption.MY_RESULT -> {
            navigate(route = "result")
        }
        else -> Unit
    }
}

@Composable
internal fun EnterAnimation(
    content: @Composable () -> Unit,
) {
    // The state starts false and is set to true on every composition, so the fade-in runs once
    // when the entry first composes; later recompositions leave it visible.
    val state = remember { MutableTransitionState(initialState = false) }
    state.targetState = true
    // The fade starts at 30 percent alpha rather than fully transparent.
    AnimatedVisibility(visibleState = state, enter = fadeIn(initialAlpha = 0.3f), exit = fadeOut()) {
        content()
    }
}
