/*
 * Supplies GenerateVoiceViewModel objects to Dagger: get() fetches a WavClass and a
 * GenerateVoiceRepository from their providers and passes them through newInstance to the view
 * model constructor. Neither dependency is held by this factory, so each get() queries both
 * providers again.
 */
package ai.voice.voicegeneration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GenerateVoiceViewModel_Factory implements Factory<GenerateVoiceViewModel> {
  private final Provider<WavClass> wavClassProvider;

  private final Provider<GenerateVoiceRepository> repositoryProvider;

  public GenerateVoiceViewModel_Factory(Provider<WavClass> wavClassProvider,
      Provider<GenerateVoiceRepository> repositoryProvider) {
    this.wavClassProvider = wavClassProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GenerateVoiceViewModel get() {
    // The WavClass is fetched before the repository.
    return newInstance(wavClassProvider.get(), repositoryProvider.get());
  }

  public static GenerateVoiceViewModel_Factory create(Provider<WavClass> wavClassProvider,
      Provider<GenerateVoiceRepository> repositoryProvider) {
    return new GenerateVoiceViewModel_Factory(wavClassProvider, repositoryProvider);
  }

  public static GenerateVoiceViewModel newInstance(WavClass wavClass,
      GenerateVoiceRepository repository) {
    return new GenerateVoiceViewModel(wavClass, repository);
  }
}
