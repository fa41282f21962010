/*
 * Supplies SharingHelper objects to Dagger: the factory keeps a Context provider, and get() pulls
 * a Context from it and hands it to newInstance, which runs the SharingHelper constructor.
 */
package ai.voice.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharingHelper_Factory implements Factory<SharingHelper> {
  private final Provider<Context> contextProvider;

  public SharingHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharingHelper get() {
    // The Context is looked up on each call, not stored.
    return newInstance(contextProvider.get());
  }

  public static SharingHelper_Factory create(Provider<Context> contextProvider) {
    return new SharingHelper_Factory(contextProvider);
  }

  public static SharingHelper newInstance(Context context) {
    return new SharingHelper(context);
  }
}
