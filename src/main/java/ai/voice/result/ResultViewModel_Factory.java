/*
 * Supplies ResultViewModel objects. On every get() it resolves five providers (voice repository,
 * player, download helper, sharing helper and auth repo) and passes them in that order to
 * newInstance(), which calls the ResultViewModel constructor. create() builds the factory from the
 * same five providers.
 */
package ai.voice.result;

import ai.voice.auth.repo.AuthRepo;
import ai.voice.generatedvoice.repo.VoiceRepository;
import ai.voice.player.SimplePlayer;
import ai.voice.util.SharingHelper;
import ai.voice.util.SingleDownloadHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResultViewModel_Factory implements Factory<ResultViewModel> {
  private final Provider<VoiceRepository> voiceRepoProvider;

  /**
   * This is the same SimplePlayer type that PaywallViewModel_Factory receives. Whether the two
   * view models get one shared player or separate ones depends on that binding's scope.
   */
  private final Provider<SimplePlayer> playerProvider;

  private final Provider<SingleDownloadHelper> downloadHelperProvider;

  private final Provider<SharingHelper> sharingHelperProvider;

  private final Provider<AuthRepo> authRepoProvider;

  public ResultViewModel_Factory(Provider<VoiceRepository> voiceRepoProvider,
      Provider<SimplePlayer> playerProvider, Provider<SingleDownloadHelper> downloadHelperProvider,
      Provider<SharingHelper> sharingHelperProvider, Provider<AuthRepo> authRepoProvider) {
    this.voiceRepoProvider = voiceRepoProvider;
    this.playerProvider = playerProvider;
    this.downloadHelperProvider = downloadHelperProvider;
    this.sharingHelperProvider = sharingHelperProvider;
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public ResultViewModel get() {
    // The order of the get() calls matches the constructor's parameter order. An exception from
    // any provider stops construction before the later providers are asked.
    return newInstance(voiceRepoProvider.get(), playerProvider.get(), downloadHelperProvider.get(), sharingHelperProvider.get(), authRepoProvider.get());
  }

  public static ResultViewModel_Factory create(Provider<VoiceRepository> voiceRepoProvider,
      Provider<SimplePlayer> playerProvider, Provider<SingleDownloadHelper> downloadHelperProvider,
      Provider<SharingHelper> sharingHelperProvider, Provider<AuthRepo> authRepoProvider) {
    return new ResultViewModel_Factory(voiceRepoProvider, playerProvider, downloadHelperProvider, sharingHelperProvider, authRepoProvider);
  }

  public static ResultViewModel newInstance(VoiceRepository voiceRepo, SimplePlayer player,
      SingleDownloadHelper downloadHelper, SharingHelper sharingHelper, AuthRepo authRepo) {
    return new ResultViewModel(voiceRepo, player, downloadHelper, sharingHelper, authRepo);
  }
}
