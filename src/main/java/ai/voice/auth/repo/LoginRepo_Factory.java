/*
 * Builds LoginRepo instances for Dagger from three held providers: Context, ApiHelper and
 * AppPrefs. Each get call asks all three providers and hands their values to newInstance, the only
 * place here that calls the LoginRepo constructor. It takes no Retrofit, so a change to
 * LoginRepo's constructor means changing both newInstance and this provider list.
 */
package ai.voice.auth.repo;

import ai.voice.common.data.AppPrefs;
import ai.voice.common.network.ApiHelper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginRepo_Factory implements Factory<LoginRepo> {
  private final Provider<Context> contextProvider;

  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<AppPrefs> appPrefsProvider;

  public LoginRepo_Factory(Provider<Context> contextProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<AppPrefs> appPrefsProvider) {
    this.contextProvider = contextProvider;
    this.apiHelperProvider = apiHelperProvider;
    this.appPrefsProvider = appPrefsProvider;
  }

  @Override
  public LoginRepo get() {
    return newInstance(contextProvider.get(), apiHelperProvider.get(), appPrefsProvider.get());
  }

  public static LoginRepo_Factory create(Provider<Context> contextProvider,
      Provider<ApiHelper> apiHelperProvider, Provider<AppPrefs> appPrefsProvider) {
    return new LoginRepo_Factory(contextProvider, apiHelperProvider, appPrefsProvider);
  }

  public static LoginRepo newInstance(Context context, ApiHelper apiHelper, AppPrefs appPrefs) {
    return new LoginRepo(context, apiHelper, appPrefs);
  }
}
