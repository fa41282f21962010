/*
 * Provides one shared no-argument callback that does nothing when invoked.
 */
package ai.voice.result

internal object ShowProgressBarNoop : () -> Unit {

    override fun invoke() {
    }
}
