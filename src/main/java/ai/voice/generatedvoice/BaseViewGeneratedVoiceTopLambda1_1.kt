package ai.voice.generatedvoice

/**
 * Stateless singleton callback; invoke does nothing.
 */
internal object BaseViewGeneratedVoiceTopLambda1_1 : () -> Unit {
  override fun invoke() {
  }
}
