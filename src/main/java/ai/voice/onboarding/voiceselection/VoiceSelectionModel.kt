/*
 * Immutable entry for one voice in the selection list; a voice is unlocked and shows pitch unless
 * told otherwise.
 */
package ai.voice.onboarding.voiceselection

data class VoiceSelectionModel(
    val id: Long,
    val imageUrl: String,
    val title: String,
    val isLocked: Boolean = false,
    val showPitch: Boolean = true,
)
