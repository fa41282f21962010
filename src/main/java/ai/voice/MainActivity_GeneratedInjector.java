/*
 * Injection entry point for MainActivity, implemented by the activity-level component ActivityC.
 */
package ai.voice;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
