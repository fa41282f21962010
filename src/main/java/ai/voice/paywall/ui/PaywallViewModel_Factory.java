/*
 * Creates PaywallViewModel objects from a SimplePlayer, a PaywallRepo, a BillingManager and a
 * VoiceRepository. Each is fetched from its provider when get() runs. The static newInstance() is
 * the single call to the constructor, so get() and direct callers share one argument order.
 */
package ai.voice.paywall.ui;

import ai.voice.generatedvoice.repo.VoiceRepository;
import ai.voice.paywall.data.BillingManager;
import ai.voice.paywall.data.PaywallRepo;
import ai.voice.player.SimplePlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaywallViewModel_Factory implements Factory<PaywallViewModel> {
  private final Provider<SimplePlayer> playerProvider;

  private final Provider<PaywallRepo> paywallRepoProvider;

  /**
   * If this provider is a BillingManager_Factory, it asks its own PaywallRepo provider as well.
   * Without a scope on PaywallRepo, the view model and its BillingManager can then hold different
   * PaywallRepo objects.
   */
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<VoiceRepository> voiceRepoProvider;

  public PaywallViewModel_Factory(Provider<SimplePlayer> playerProvider,
      Provider<PaywallRepo> paywallRepoProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<VoiceRepository> voiceRepoProvider) {
    this.playerProvider = playerProvider;
    this.paywallRepoProvider = paywallRepoProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.voiceRepoProvider = voiceRepoProvider;
  }

  @Override
  public PaywallViewModel get() {
    return newInstance(playerProvider.get(), paywallRepoProvider.get(), billingManagerProvider.get(), voiceRepoProvider.get());
  }

  public static PaywallViewModel_Factory create(Provider<SimplePlayer> playerProvider,
      Provider<PaywallRepo> paywallRepoProvider, Provider<BillingManager> billingManagerProvider,
      Provider<VoiceRepository> voiceRepoProvider) {
    return new PaywallViewModel_Factory(playerProvider, paywallRepoProvider, billingManagerProvider, voiceRepoProvider);
  }

  public static PaywallViewModel newInstance(SimplePlayer player, PaywallRepo paywallRepo,
      BillingManager billingManager, VoiceRepository voiceRepository) {
    return new PaywallViewModel(player, paywallRepo, billingManager, voiceRepository);
  }
}
