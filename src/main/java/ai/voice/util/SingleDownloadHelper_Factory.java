/*
 * Supplies SingleDownloadHelper objects to Dagger: create() wraps a Context provider, and each
 * get() asks that provider for a Context and passes it through newInstance to the
 * SingleDownloadHelper constructor.
 */
package ai.voice.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SingleDownloadHelper_Factory implements Factory<SingleDownloadHelper> {
  private final Provider<Context> contextProvider;

  public SingleDownloadHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SingleDownloadHelper get() {
    return newInstance(contextProvider.get());
  }

  public static SingleDownloadHelper_Factory create(Provider<Context> contextProvider) {
    return new SingleDownloadHelper_Factory(contextProvider);
  }

  /**
   * Builds a helper straight from a Context, without going through the provider.
   */
  public static SingleDownloadHelper newInstance(Context context) {
    return new SingleDownloadHelper(context);
  }
}
