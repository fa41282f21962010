/*
 * Holds display text and a visibility flag, defaulting to empty and hidden.
 */
package ai.voice.result

data class ResetTimerUiState(
    val time: String = "",
    val show: Boolean = false
)
