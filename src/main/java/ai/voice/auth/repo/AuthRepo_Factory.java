/*
 * Builds AuthRepo instances for Dagger by pulling a Context, ApiHelper, Retrofit and AppPrefs from
 * four held providers. Only the providers are stored, not their values, so each get call asks
 * every provider again; whether that yields shared or fresh objects depends on how those bindings
 * are scoped. create wraps the four providers, while newInstance lets a caller that already holds
 * the four values skip the providers.
 */
package ai.voice.auth.repo;

import ai.voice.common.data.AppPrefs;
import ai.voice.common.network.ApiHelper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthRepo_Factory implements Factory<AuthRepo> {
  private final Provider<Context> contextProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  public AuthRepo_Factory(Provider<Context> contextProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<Retrofit> retrofitProvider,
      Provider<AppPrefs> appPrefsProvider) {
    this.contextProvider = contextProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.retrofitProvider = retrofitProvider;
    this.appPrefsProvider = appPrefsProvider;
  }

  @Override
  public AuthRepo get() {
    // Values are fetched in the constructor's order of context, apiHelper, retrofit, appPrefs and
    // passed straight to newInstance.
    return newInstance(contextProvider.get(), apiHelperProvider.get(), retrofitProvider.get(), appPrefsProvider.get());
  }

  public static AuthRepo_Factory create(Provider<Context> contextProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<Retrofit> retrofitProvider,
      Provider<AppPrefs> appPrefsProvider) {
    return new AuthRepo_Factory(contextProvider, apiHelperProvider, retrofitProvider, appPrefsProvider);
  }

  public static AuthRepo newInstance(Context context, ApiHelper apiHelper, Retrofit retrofit,
      AppPrefs appPrefs) {
    return new AuthRepo(context, apiHelper, retrofit, appPrefs);
  }
}
