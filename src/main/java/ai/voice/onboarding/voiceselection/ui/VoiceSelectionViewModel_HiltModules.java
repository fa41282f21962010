/*
 * Registers VoiceSelectionViewModel with Hilt's view-model lookup. BindsModule binds the view
 * model into the ViewModel map under its fully qualified class name, and KeyModule adds the same
 * name to the key set.
 */
package ai.voice.onboarding.voiceselection.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class VoiceSelectionViewModel_HiltModules {
  private VoiceSelectionViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ai.voice.onboarding.voiceselection.ui.VoiceSelectionViewModel")
    public abstract ViewModel binds(VoiceSelectionViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This string must equal the StringKey on BindsModule.binds character for character, or the
      // key set and the map entry will not line up.
      return "ai.voice.onboarding.voiceselection.ui.VoiceSelectionViewModel";
    }
  }
}
