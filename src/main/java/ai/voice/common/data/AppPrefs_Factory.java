/*
 * Builds AppPrefs from a Context taken from the stored provider on each get call. newInstance is
 * the only place this factory calls the AppPrefs constructor; AuthRepo_Factory and
 * LoginRepo_Factory take AppPrefs through their own providers.
 */
package ai.voice.common.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppPrefs_Factory implements Factory<AppPrefs> {
  private final Provider<Context> contextProvider;

  public AppPrefs_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPrefs get() {
    return newInstance(contextProvider.get());
  }

  public static AppPrefs_Factory create(Provider<Context> contextProvider) {
    return new AppPrefs_Factory(contextProvider);
  }

  public static AppPrefs newInstance(Context context) {
    return new AppPrefs(context);
  }
}
