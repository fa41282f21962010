/*
 * Builds VoiceSelectionViewModel objects from providers for the voice selection repository, the
 * auth repository and the paywall repository. The constructor and create only store the providers.
 * get resolves all three on each call, and newInstance passes them in constructor order.
 */
package ai.voice.onboarding.voiceselection.ui;

import ai.voice.auth.repo.AuthRepo;
import ai.voice.onboarding.voiceselection.repo.VoiceSelectionRepository;
import ai.voice.paywall.data.PaywallRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoiceSelectionViewModel_Factory implements Factory<VoiceSelectionViewModel> {
  private final Provider<VoiceSelectionRepository> voiceSelectionRepositoryProvider;

  private final Provider<AuthRepo> authRepoProvider;

  private final Provider<PaywallRepo> paywallRepoProvider;

  public VoiceSelectionViewModel_Factory(
      Provider<VoiceSelectionRepository> voiceSelectionRepositoryProvider,
      Provider<AuthRepo> authRepoProvider, Provider<PaywallRepo> paywallRepoProvider) {
    this.voiceSelectionRepositoryProvider = voiceSelectionRepositoryProvider;
    this.authRepoProvider = authRepoProvider;
    this.paywallRepoProvider = paywallRepoProvider;
  }

  @Override
  public VoiceSelectionViewModel get() {
    // The providers are called left to right, so the voice selection repository is resolved before
    // the auth and paywall repositories. An exception from any of them stops construction before
    // the view model exists.
    return newInstance(voiceSelectionRepositoryProvider.get(), authRepoProvider.get(), paywallRepoProvider.get());
  }

  public static VoiceSelectionViewModel_Factory create(
      Provider<VoiceSelectionRepository> voiceSelectionRepositoryProvider,
      Provider<AuthRepo> authRepoProvider, Provider<PaywallRepo> paywallRepoProvider) {
    return new VoiceSelectionViewModel_Factory(voiceSelectionRepositoryProvider, authRepoProvider, paywallRepoProvider);
  }

  public static VoiceSelectionViewModel newInstance(
      VoiceSelectionRepository voiceSelectionRepository, AuthRepo authRepo,
      PaywallRepo paywallRepo) {
    return new VoiceSelectionViewModel(voiceSelectionRepository, authRepo, paywallRepo);
  }
}
