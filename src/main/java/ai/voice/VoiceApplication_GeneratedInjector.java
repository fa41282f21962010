/*
 * Injection entry point for VoiceApplication, implemented by the root component SingletonC.
 */
package ai.voice;

public interface VoiceApplication_GeneratedInjector {
  void injectVoiceApplication(VoiceApplication voiceApplication);
}
