package ai.voice.generatedvoice

/**
 * Stateless singleton callback; invoke does nothing.
 */
internal object BaseViewGeneratedVoiceTopLambda2_1 : () -> Unit {
  override fun invoke() {
  }
}
