package ai.voice.generatedvoice

/**
 * Stateless singleton callback; invoke does nothing.
 */
internal object BaseViewGeneratedVoiceTopLambda6_1_2_1_2 : () -> Unit {
  override fun invoke() {
  }
}
