/*
 * Exposes KeyModule.provide() as a Dagger Factory of String that returns the view model's key
 * name.
 */
package ai.voice.voicegeneration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GenerateVoiceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static GenerateVoiceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance held in InstanceHolder, which the JVM initialises lazily on
    // first access.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if provide() ever returns null.
    return Preconditions.checkNotNullFromProvides(GenerateVoiceViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final GenerateVoiceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GenerateVoiceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
