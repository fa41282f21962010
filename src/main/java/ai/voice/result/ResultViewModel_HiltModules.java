/*
 * Registers ResultViewModel with Hilt's view model lookup. BindsModule maps the instance under its
 * class-name string, and KeyModule contributes the same string to the key set. The two literals
 * are identical, so a rename or move of the class must update both.
 */
package ai.voice.result;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ResultViewModel_HiltModules {
  private ResultViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ai.voice.result.ResultViewModel")
    public abstract ViewModel binds(ResultViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "ai.voice.result.ResultViewModel";
    }
  }
}
