/*
 * Handles a voice click by storing the voice in shared state and raising the generation-view flag,
 * then logging its id.
 */
package ai.voice.voiceselection.ui

import ai.voice.onboarding.voiceselection.VoiceSelectionModel
import ai.voice.util.LOG
import androidx.compose.runtime.MutableState

/** Selects the clicked voice and opens the voice generation view. */
private class VoiceSelectionScreenSelectLambda(
    private val selectedVoice: MutableState<VoiceSelectionModel?>,
    private val showVoiceGeneration: MutableState<Boolean>
) : Function1<VoiceSelectionModel, Unit> {
    override fun invoke(voice: VoiceSelectionModel) {
        selectedVoice.value = voice
        showVoiceGeneration.value = true
        // Reads the state written above, so this logs the clicked voice's id.
        LOG.d("VoiceSelectionView", "Clicked " + selectedVoice.value?.id)
    }
}
