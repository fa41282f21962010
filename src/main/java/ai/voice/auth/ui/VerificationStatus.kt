/*
 * Outcomes of the code check, with Nothing as the idle state.
 */
package ai.voice.auth.ui

sealed interface VerificationStatus {
    object Success : VerificationStatus
    data class Failed(val email: String) : VerificationStatus
    object Nothing : VerificationStatus
}
