package ai.voice.generatedvoice

/**
 * Stateless singleton callback; invoke does nothing.
 */
internal object BaseViewGeneratedVoiceTopLambda5 : () -> Unit {
  override fun invoke() {
  }
}
