/*
 * Builds a BillingManager for Dagger. On each get() call it takes a Context and a PaywallRepo from
 * the stored providers and passes them to the BillingManager constructor through newInstance().
 * create() only wraps the two providers in a new factory.
 */
package ai.voice.paywall.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingManager_Factory implements Factory<BillingManager> {
  private final Provider<Context> applicationProvider;

  private final Provider<PaywallRepo> paywallRepoProvider;

  public BillingManager_Factory(Provider<Context> applicationProvider,
      Provider<PaywallRepo> paywallRepoProvider) {
    this.applicationProvider = applicationProvider;
    this.paywallRepoProvider = paywallRepoProvider;
  }

  @Override
  public BillingManager get() {
    // Both providers are asked again on every call. Whether two BillingManager objects share one
    // PaywallRepo depends on how that provider is scoped, not on this factory.
    return newInstance(applicationProvider.get(), paywallRepoProvider.get());
  }

  public static BillingManager_Factory create(Provider<Context> applicationProvider,
      Provider<PaywallRepo> paywallRepoProvider) {
    return new BillingManager_Factory(applicationProvider, paywallRepoProvider);
  }

  public static BillingManager newInstance(Context application, PaywallRepo paywallRepo) {
    return new BillingManager(application, paywallRepo);
  }
}
