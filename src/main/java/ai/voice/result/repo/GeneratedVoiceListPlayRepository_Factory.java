/*
 * Creates GeneratedVoiceListPlayRepository objects from an AuthRepo, an ApiHelper, an AppPrefs and
 * a Retrofit. Each is pulled from its provider at get() time and handed to newInstance(), the only
 * place the constructor is called. create() wraps the four providers in a new factory.
 */
package ai.voice.result.repo;

import ai.voice.auth.repo.AuthRepo;
import ai.voice.common.data.AppPrefs;
import ai.voice.common.network.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GeneratedVoiceListPlayRepository_Factory implements Factory<GeneratedVoiceListPlayRepository> {
  private final Provider<AuthRepo> authRepoProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  /**
   * Only one Retrofit is taken here, unlike PaywallRepo_Factory, which takes two. Which client it
   * is depends entirely on the binding that supplies this provider.
   */
  private final Provider<Retrofit> retrofitProvider;

  public GeneratedVoiceListPlayRepository_Factory(Provider<AuthRepo> authRepoProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<Retrofit> retrofitProvider) {
    this.authRepoProvider = authRepoProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GeneratedVoiceListPlayRepository get() {
    // Each call returns a new repository and asks all four providers again. Any shared instance
    // must come from scoping of the bindings, not from this factory.
    return newInstance(authRepoProvider.get(), apiHelperProvider.get(), appPrefsProvider.get(), retrofitProvider.get());
  }

  public static GeneratedVoiceListPlayRepository_Factory create(
      Provider<AuthRepo> authRepoProvider, Provider<ApiHelper> apiHelperProvider,
      Provider<AppPrefs> appPrefsProvider, Provider<Retrofit> retrofitProvider) {
    return new GeneratedVoiceListPlayRepository_Factory(authRepoProvider, apiHelperProvider, appPrefsProvider, retrofitProvider);
  }

  public static GeneratedVoiceListPlayRepository newInstance(AuthRepo authRepo,
      ApiHelper apiHelper, AppPrefs appPrefs, Retrofit retrofit) {
    return new GeneratedVoiceListPlayRepository(authRepo, apiHelper, appPrefs, retrofit);
  }
}
