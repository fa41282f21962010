/*
 * Creates VoiceRepository objects from four providers: the auth repository, ApiHelper, app
 * preferences and Retrofit. create stores the providers, get resolves all four on each call, and
 * newInstance forwards them in constructor order.
 */
package ai.voice.generatedvoice.repo;

import ai.voice.auth.repo.AuthRepo;
import ai.voice.common.data.AppPrefs;
import ai.voice.common.network.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class VoiceRepository_Factory implements Factory<VoiceRepository> {
  private final Provider<AuthRepo> authRepoProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<Retrofit> retrofitProvider;

  public VoiceRepository_Factory(Provider<AuthRepo> authRepoProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<Retrofit> retrofitProvider) {
    this.authRepoProvider = authRepoProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VoiceRepository get() {
    // The dependencies are fetched again on every call. The repository and its ApiHelper therefore
    // each get AppPrefs and Retrofit from their own provider calls, and whether those are the same
    // objects depends on how the providers are scoped.
    return newInstance(authRepoProvider.get(), apiHelperProvider.get(), appPrefsProvider.get(), retrofitProvider.get());
  }

  public static VoiceRepository_Factory create(Provider<AuthRepo> authRepoProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<Retrofit> retrofitProvider) {
    return new VoiceRepository_Factory(authRepoProvider, apiHelperProvider, appPrefsProvider, retrofitProvider);
  }

  public static VoiceRepository newInstance(AuthRepo authRepo, ApiHelper apiHelper,
      AppPrefs appPrefs, Retrofit retrofit) {
    return new VoiceRepository(authRepo, apiHelper, appPrefs, retrofit);
  }
}
