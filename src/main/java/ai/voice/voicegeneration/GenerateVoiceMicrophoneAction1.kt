package ai.voice.voicegeneration

/**
 * No-op action used by the Generate Voice Microphone.
 */
class GenerateVoiceMicrophoneAction1 : () -> Unit {
  /**
   * Stands in where a () -> Unit callback is required; invoking changes nothing.
   */
  override fun invoke() {
    // This action is intentionally left empty.
  }
}
