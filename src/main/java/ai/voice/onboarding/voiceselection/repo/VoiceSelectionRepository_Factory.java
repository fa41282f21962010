/*
 * Creates VoiceSelectionRepository objects from the same four dependencies as
 * VoiceRepository_Factory, in the same order: auth repository, ApiHelper, app preferences,
 * Retrofit. create wraps the providers, get resolves them all on each call, and newInstance passes
 * them straight to the constructor.
 */
package ai.voice.onboarding.voiceselection.repo;

import ai.voice.auth.repo.AuthRepo;
import ai.voice.common.data.AppPrefs;
import ai.voice.common.network.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class VoiceSelectionRepository_Factory implements Factory<VoiceSelectionRepository> {
  private final Provider<AuthRepo> authRepoProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<Retrofit> retrofitProvider;

  public VoiceSelectionRepository_Factory(Provider<AuthRepo> authRepoProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<Retrofit> retrofitProvider) {
    this.authRepoProvider = authRepoProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VoiceSelectionRepository get() {
    // No instance is kept here, so two get calls give two repositories. Any sharing of one
    // repository between view models has to come from scoping of the provider that wraps this
    // factory.
    return newInstance(authRepoProvider.get(), apiHelperProvider.get(), appPrefsProvider.get(), retrofitProvider.get());
  }

  public static VoiceSelectionRepository_Factory create(Provider<AuthRepo> authRepoProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<Retrofit> retrofitProvider) {
    return new VoiceSelectionRepository_Factory(authRepoProvider, apiHelperProvider, appPrefsProvider, retrofitProvider);
  }

  public static VoiceSelectionRepository newInstance(AuthRepo authRepo, ApiHelper apiHelper,
      AppPrefs appPrefs, Retrofit retrofit) {
    return new VoiceSelectionRepository(authRepo, apiHelper, appPrefs, retrofit);
  }
}
