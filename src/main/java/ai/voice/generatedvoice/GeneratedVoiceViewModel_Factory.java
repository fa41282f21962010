/*
 * Supplies GeneratedVoiceViewModel instances to Hilt's view-model lookup. The four providers are
 * stored at construction. On every get, each provider is asked for a value, and newInstance passes
 * the values by position to the view model constructor. Nothing beyond the providers is stored, so
 * each get builds a new view model.
 */
package ai.voice.generatedvoice;

import ai.voice.generatedvoice.repo.VoiceRepository;
import ai.voice.player.SimplePlayer;
import ai.voice.util.SharingHelper;
import ai.voice.util.SingleDownloadHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeneratedVoiceViewModel_Factory implements Factory<GeneratedVoiceViewModel> {
  private final Provider<VoiceRepository> generatedVoicePlayRepositoryProvider;

  private final Provider<SingleDownloadHelper> downloadHelperProvider;

  private final Provider<SharingHelper> sharingHelperProvider;

  private final Provider<SimplePlayer> playerProvider;

  public GeneratedVoiceViewModel_Factory(
      Provider<VoiceRepository> generatedVoicePlayRepositoryProvider,
      Provider<SingleDownloadHelper> downloadHelperProvider,
      Provider<SharingHelper> sharingHelperProvider, Provider<SimplePlayer> playerProvider) {
    this.generatedVoicePlayRepositoryProvider = generatedVoicePlayRepositoryProvider;
    this.downloadHelperProvider = downloadHelperProvider;
    this.sharingHelperProvider = sharingHelperProvider;
    this.playerProvider = playerProvider;
  }

  @Override
  public GeneratedVoiceViewModel get() {
    // The providers are called left to right: repository, download helper, sharing helper, then
    // player. If any of them throws, no view model is built and the providers after it are not
    // called.
    return newInstance(generatedVoicePlayRepositoryProvider.get(), downloadHelperProvider.get(), sharingHelperProvider.get(), playerProvider.get());
  }

  public static GeneratedVoiceViewModel_Factory create(
      Provider<VoiceRepository> generatedVoicePlayRepositoryProvider,
      Provider<SingleDownloadHelper> downloadHelperProvider,
      Provider<SharingHelper> sharingHelperProvider, Provider<SimplePlayer> playerProvider) {
    return new GeneratedVoiceViewModel_Factory(generatedVoicePlayRepositoryProvider, downloadHelperProvider, sharingHelperProvider, playerProvider);
  }

  /**
   * Builds the view model directly from dependencies the caller already has, without going through
   * providers. The argument order must match the GeneratedVoiceViewModel constructor.
   */
  public static GeneratedVoiceViewModel newInstance(VoiceRepository generatedVoicePlayRepository,
      SingleDownloadHelper downloadHelper, SharingHelper sharingHelper, SimplePlayer player) {
    return new GeneratedVoiceViewModel(generatedVoicePlayRepository, downloadHelper, sharingHelper, player);
  }
}
