/*
 * Supplies GenerateVoiceRepository objects to Dagger from four providers: Retrofit, AuthRepo,
 * ApiHelper and AppPrefs. The constructor or create() stores the providers, and each get() pulls
 * one value from every provider and passes them in that order through newInstance to the
 * repository constructor. Nothing is cached here, so whether dependencies are shared between calls
 * depends on how each provider is bound.
 */
package ai.voice.voicegeneration;

import ai.voice.auth.repo.AuthRepo;
import ai.voice.common.data.AppPrefs;
import ai.voice.common.network.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GenerateVoiceRepository_Factory implements Factory<GenerateVoiceRepository> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<AuthRepo> authRepoProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  public GenerateVoiceRepository_Factory(Provider<Retrofit> retrofitProvider,
      Provider<AuthRepo> authRepoProvider, Provider<ApiHelper> apiHelperProvider,
      Provider<AppPrefs> appPrefsProvider) {
    this.retrofitProvider = retrofitProvider;
    this.authRepoProvider = authRepoProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.appPrefsProvider = appPrefsProvider;
  }

  @Override
  public GenerateVoiceRepository get() {
    // The providers are queried in declaration order, Retrofit first, before the constructor runs.
    return newInstance(retrofitProvider.get(), authRepoProvider.get(), apiHelperProvider.get(), appPrefsProvider.get());
  }

  public static GenerateVoiceRepository_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<AuthRepo> authRepoProvider, Provider<ApiHelper> apiHelperProvider,
      Provider<AppPrefs> appPrefsProvider) {
    return new GenerateVoiceRepository_Factory(retrofitProvider, authRepoProvider, apiHelperProvider, appPrefsProvider);
  }

  public static GenerateVoiceRepository newInstance(Retrofit retrofit, AuthRepo authRepo,
      ApiHelper apiHelper, AppPrefs appPrefs) {
    return new GenerateVoiceRepository(retrofit, authRepo, apiHelper, appPrefs);
  }
}
