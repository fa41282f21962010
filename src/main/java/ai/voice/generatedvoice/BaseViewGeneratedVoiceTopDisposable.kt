/*
 * When the effect leaves composition, dispose() clears the view model's data through resetData().
 */
package ai.voice.generatedvoice

import androidx.compose.runtime.DisposableEffectResult

internal class BaseViewGeneratedVoiceTopDisposable(
  private val viewModel: GeneratedVoiceViewModel,
) : DisposableEffectResult {
  override fun dispose() {
    viewModel.resetData()
  }
}
