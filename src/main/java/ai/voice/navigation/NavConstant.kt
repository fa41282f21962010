/*
 * Route names and navigation argument keys kept as compile-time string constants, so every screen
 * and the navigation graph use the same spelling.
 */
package ai.voice.navigation

const val ROUTE_SIGN_IN = "sign_in"
const val ROUTE_SIGNUP = "sign_up"
const val ROUTE_SIGN_IN_SIGNUP_WELCOME = "sign_signup_welcome"
const val ROUTE_PAYWALL = "paywall"
const val ROUTE_VOICE_SELECTION = "voice_selection"
const val ROUTE_VERIFICATION = "verification"
const val ROUTE_RESULT = "result"

const val PARAM_EMAIL_ID = "emailId"
const val PARAM_TIME = "time"
