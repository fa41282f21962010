/*
 * Provides one shared no-argument callback that does nothing when invoked.
 */
package ai.voice.result

internal object GeneratedVoicePlayListNeverAskAgainBackNoop : () -> Unit {

    override fun invoke() {
    }
}
