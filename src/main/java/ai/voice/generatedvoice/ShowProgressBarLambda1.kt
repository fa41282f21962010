package ai.voice.generatedvoice

/**
 * Stateless singleton callback; invoke does nothing.
 */
internal object ShowProgressBarLambda1 : () -> Unit {
  override fun invoke() {
  }
}
