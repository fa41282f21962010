package ai.voice.generatedvoice

/**
 * Stateless singleton callback; invoke does nothing and returns Unit.
 */
internal object BaseViewGeneratedVoiceTopLambda2_1 : Function0<Unit> {
  override fun invoke() {
    return Unit
  }
}
