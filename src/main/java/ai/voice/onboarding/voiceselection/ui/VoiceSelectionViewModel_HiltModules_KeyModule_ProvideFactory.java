/*
 * Supplies the VoiceSelectionViewModel key string through one shared factory instance, created on
 * first use of InstanceHolder. get delegates to provide, which calls KeyModule.provide and throws
 * if that returned null.
 */
package ai.voice.onboarding.voiceselection.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VoiceSelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VoiceSelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VoiceSelectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final VoiceSelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VoiceSelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
