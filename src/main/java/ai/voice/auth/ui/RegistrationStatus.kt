/*
 * Outcome of a registration attempt, mirroring the three cases of LoginStatus.
 */
package ai.voice.auth.ui

sealed interface RegistrationStatus {
    object Nothing : RegistrationStatus
    object Success : RegistrationStatus
    data class VerificationRequired(val email: String) : RegistrationStatus
}
