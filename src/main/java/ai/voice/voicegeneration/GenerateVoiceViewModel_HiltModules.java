/*
 * Registers GenerateVoiceViewModel with Hilt under its fully qualified class name: BindsModule
 * puts the view model into the ViewModel map, and KeyModule adds that same name to the key set.
 */
package ai.voice.voicegeneration;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GenerateVoiceViewModel_HiltModules {
  private GenerateVoiceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ai.voice.voicegeneration.GenerateVoiceViewModel")
    public abstract ViewModel binds(GenerateVoiceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the @StringKey on binds character for character, or the map entry and the key
      // set disagree.
      return "ai.voice.voicegeneration.GenerateVoiceViewModel";
    }
  }
}
