/*
 * Exposes NetworkModule.getRetrofitAppServer as a Dagger factory for Retrofit. The module instance
 * is stored at construction, and every get call invokes the method on it again, passing the result
 * through a non-null check that throws if the module returns null.
 */
package ai.voice.common.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class NetworkModule_GetRetrofitAppServerFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  public NetworkModule_GetRetrofitAppServerFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return getRetrofitAppServer(module);
  }

  public static NetworkModule_GetRetrofitAppServerFactory create(NetworkModule module) {
    return new NetworkModule_GetRetrofitAppServerFactory(module);
  }

  /**
   * Static so callers holding a module instance can bypass the factory object.
   */
  public static Retrofit getRetrofitAppServer(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getRetrofitAppServer());
  }
}
