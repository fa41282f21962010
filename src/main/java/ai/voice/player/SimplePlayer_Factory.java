/*
 * Builds a SimplePlayer from a Context taken from the stored provider on each get(). create()
 * wraps a provider, and newInstance() calls the constructor directly.
 */
package ai.voice.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimplePlayer_Factory implements Factory<SimplePlayer> {
  private final Provider<Context> contextProvider;

  public SimplePlayer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SimplePlayer get() {
    // A new SimplePlayer is built on every call. Sharing one player between view models depends on
    // scoping outside this factory.
    return newInstance(contextProvider.get());
  }

  public static SimplePlayer_Factory create(Provider<Context> contextProvider) {
    return new SimplePlayer_Factory(contextProvider);
  }

  public static SimplePlayer newInstance(Context context) {
    return new SimplePlayer(context);
  }
}
