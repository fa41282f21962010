/*
 * Exposes NetworkModule.getRetrofit as a Dagger factory for Retrofit. get calls the method on the
 * stored module each time and rejects a null result through checkNotNullFromProvides. It differs
 * from the app-server factory only in which module method it calls.
 */
package ai.voice.common.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_GetRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  public NetworkModule_GetRetrofitFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return getRetrofit(module);
  }

  public static NetworkModule_GetRetrofitFactory create(NetworkModule module) {
    return new NetworkModule_GetRetrofitFactory(module);
  }

  public static Retrofit getRetrofit(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getRetrofit());
  }
}
