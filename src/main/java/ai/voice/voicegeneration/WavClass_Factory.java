/*
 * Supplies WavClass objects to Dagger: get() asks the stored Context provider for a Context and
 * passes it through newInstance to the WavClass constructor.
 */
package ai.voice.voicegeneration;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WavClass_Factory implements Factory<WavClass> {
  private final Provider<Context> contextProvider;

  public WavClass_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WavClass get() {
    return newInstance(contextProvider.get());
  }

  public static WavClass_Factory create(Provider<Context> contextProvider) {
    return new WavClass_Factory(contextProvider);
  }

  /**
   * Lets callers build a WavClass directly from a Context.
   */
  public static WavClass newInstance(Context context) {
    return new WavClass(context);
  }
}
