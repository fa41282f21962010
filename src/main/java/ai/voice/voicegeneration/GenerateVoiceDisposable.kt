/*
 * Calls the view model's reset when Compose disposes the effect that returned this result.
 */
package ai.voice.voicegeneration

import androidx.compose.runtime.DisposableEffectResult

internal class GenerateVoiceDisposable(
    private val viewModel: GenerateVoiceViewModel
) : DisposableEffectResult {

    override fun dispose() {
        viewModel.reset()
    }
}
