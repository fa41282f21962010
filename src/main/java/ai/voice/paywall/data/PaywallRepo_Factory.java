/*
 * Supplies PaywallRepo objects to Dagger. Six providers are stored when the factory is built. Each
 * get() resolves all six in a fixed order and hands the results to newInstance(), which is the
 * only place the PaywallRepo constructor is called. create() is a static wrapper around the
 * constructor with the same parameter order.
 */
package ai.voice.paywall.data;

import ai.voice.auth.repo.AuthRepo;
import ai.voice.common.data.AppPrefs;
import ai.voice.common.network.ApiHelper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PaywallRepo_Factory implements Factory<PaywallRepo> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Both Retrofit providers have the same type, so only argument position decides which becomes
   * retrofit and which becomes retrofitMobile. Swapping them here or in create() would compile and
   * silently swap the two clients.
   */
  private final Provider<Retrofit> retrofitMobileProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  private final Provider<AuthRepo> authRepoProvider;

  public PaywallRepo_Factory(Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<Retrofit> retrofitMobileProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<AuthRepo> authRepoProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.retrofitMobileProvider = retrofitMobileProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.appPrefsProvider = appPrefsProvider;
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public PaywallRepo get() {
    // Providers are resolved left to right, starting with context. If any of them throws, no
    // PaywallRepo is built and the later providers are never asked.
    return newInstance(contextProvider.get(), retrofitProvider.get(), retrofitMobileProvider.get(), apiHelperProvider.get(), appPrefsProvider.get(), authRepoProvider.get());
  }

  public static PaywallRepo_Factory create(Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<Retrofit> retrofitMobileProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<AppPrefs> appPrefsProvider,
      Provider<AuthRepo> authRepoProvider) {
    return new PaywallRepo_Factory(contextProvider, retrofitProvider, retrofitMobileProvider, apiHelperProvider, appPrefsProvider, authRepoProvider);
  }

  public static PaywallRepo newInstance(Context context, Retrofit retrofit,
      Retrofit retrofitMobile, ApiHelper apiHelper, AppPrefs appPrefs, AuthRepo authRepo) {
    return new PaywallRepo(context, retrofit, retrofitMobile, apiHelper, appPrefs, authRepo);
  }
}
