package ai.voice.generatedvoice

/**
 * Stateless singleton callback; invoke does nothing and returns Unit.
 */
internal object BaseViewGeneratedVoiceTopLambda6_1_2_1_2 : Function0<Unit> {
  override fun invoke() {
    return Unit
  }
}
