/*
 * Registers GeneratedVoiceViewModel with Hilt's view-model lookup in two halves. BindsModule puts
 * the view model into a map of ViewModel bindings, keyed by its fully qualified class name.
 * KeyModule adds the same name to the key set. The two strings must match exactly, or the lookup
 * cannot pair the key with its binding.
 */
package ai.voice.generatedvoice;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GeneratedVoiceViewModel_HiltModules {
  private GeneratedVoiceViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ai.voice.generatedvoice.GeneratedVoiceViewModel")
    public abstract ViewModel binds(GeneratedVoiceViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "ai.voice.generatedvoice.GeneratedVoiceViewModel";
    }
  }
}
