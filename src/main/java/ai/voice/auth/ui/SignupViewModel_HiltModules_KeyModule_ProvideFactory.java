/*
 * Hands the SignupViewModel key string to Dagger. create always returns the single instance held
 * by InstanceHolder, and get delegates to the static provide, which checks that
 * KeyModule.provide() is non-null before returning it.
 */
package ai.voice.auth.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SignupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SignupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SignupViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder class delays creating the shared instance until it is first referenced.
   */
  private static final class InstanceHolder {
    private static final SignupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
