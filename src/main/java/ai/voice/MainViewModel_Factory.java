/*
 * Dagger factory that builds a MainViewModel from three providers: an AuthRepo, a BillingManager
 * and a PaywallRepo. Each get() call asks every provider again and returns a new MainViewModel, so
 * whether the view models share dependencies depends on how those providers are scoped.
 */
package ai.voice;

import ai.voice.auth.repo.AuthRepo;
import ai.voice.paywall.data.BillingManager;
import ai.voice.paywall.data.PaywallRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<AuthRepo> repoProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<PaywallRepo> paywallRepoProvider;

  public MainViewModel_Factory(Provider<AuthRepo> repoProvider,
      Provider<BillingManager> billingManagerProvider, Provider<PaywallRepo> paywallRepoProvider) {
    this.repoProvider = repoProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.paywallRepoProvider = paywallRepoProvider;
  }

  @Override
  public MainViewModel get() {
    // The providers are read in the same order as the constructor parameters.
    return newInstance(repoProvider.get(), billingManagerProvider.get(), paywallRepoProvider.get());
  }

  public static MainViewModel_Factory create(Provider<AuthRepo> repoProvider,
      Provider<BillingManager> billingManagerProvider, Provider<PaywallRepo> paywallRepoProvider) {
    return new MainViewModel_Factory(repoProvider, billingManagerProvider, paywallRepoProvider);
  }

  /**
   * Skips the providers, so generated code or tests can pass ready-made dependencies straight to
   * the constructor.
   */
  public static MainViewModel newInstance(AuthRepo repo, BillingManager billingManager,
      PaywallRepo paywallRepo) {
    return new MainViewModel(repo, billingManager, paywallRepo);
  }
}
