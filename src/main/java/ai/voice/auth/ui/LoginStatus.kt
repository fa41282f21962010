/*
 * Outcome of a sign-in attempt; VerificationRequired carries the email to verify.
 */
package ai.voice.auth.ui

sealed interface LoginStatus {
    object Nothing : LoginStatus
    object Success : LoginStatus
    data class VerificationRequired(val email: String) : LoginStatus
}
