/*
 * Acts as a no-argument callback that empties the shared search text, then has the view model
 * reload.
 */
package ai.voice.voiceselection.ui

import ai.voice.onboarding.voiceselection.ui.VoiceSelectionViewModel
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/** Clears the search text and reloads the voice list. */
private class SearchViewClearLambda(
    private val state: MutableState<TextFieldValue>,
    private val viewModel: VoiceSelectionViewModel
) : Function0<Unit> {
    override fun invoke() {
        // Default TextFieldValue: empty text, cursor at position zero.
        state.value = TextFieldValue()
        viewModel.reload()
    }
}
