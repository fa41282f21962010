/*
 * Supplies the GeneratedVoiceViewModel key string from KeyModule.provide through one shared
 * factory instance. That instance is created on first use of the InstanceHolder class. Both get
 * and provide return the string after a null check, which throws if the module returned null.
 */
package ai.voice.generatedvoice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GeneratedVoiceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static GeneratedVoiceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(GeneratedVoiceViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final GeneratedVoiceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GeneratedVoiceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
