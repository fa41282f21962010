/*
 * Exposes KeyModule.provide() as a Factory<String> and rejects a null key through
 * checkNotNullFromProvides. The factory holds no state, so create() returns one shared instance.
 */
package ai.voice.paywall.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaywallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PaywallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PaywallViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialised on first access to INSTANCE, which makes creation lazy and
   * relies on JVM class initialisation for thread safety.
   */
  private static final class InstanceHolder {
    private static final PaywallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaywallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
