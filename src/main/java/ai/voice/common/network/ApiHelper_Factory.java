/*
 * Builds ApiHelper objects for Dagger's dependency graph. The graph calls create once with three
 * providers. Each get call then pulls a Context, an AppPrefs and a Retrofit from those providers
 * and hands them to newInstance, which calls the ApiHelper constructor. The factory holds no
 * instance of its own, so whether callers share one ApiHelper depends on how the providers are
 * scoped.
 */
package ai.voice.common.network;

import ai.voice.common.data.AppPrefs;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiHelper_Factory implements Factory<ApiHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<Retrofit> retrofitProvider;

  public ApiHelper_Factory(Provider<Context> contextProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<Retrofit> retrofitProvider) {
    this.contextProvider = contextProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiHelper get() {
    // The providers are read in argument order (context, app preferences, Retrofit), matching the
    // ApiHelper constructor.
    return newInstance(contextProvider.get(), appPrefsProvider.get(), retrofitProvider.get());
  }

  public static ApiHelper_Factory create(Provider<Context> contextProvider,
      Provider<AppPrefs> appPrefsProvider, Provider<Retrofit> retrofitProvider) {
    return new ApiHelper_Factory(contextProvider, appPrefsProvider, retrofitProvider);
  }

  public static ApiHelper newInstance(Context context, AppPrefs appPrefs, Retrofit retrofit) {
    return new ApiHelper(context, appPrefs, retrofit);
  }
}
