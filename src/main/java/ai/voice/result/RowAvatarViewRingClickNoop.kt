/*
 * Provides one shared no-argument callback that does nothing when invoked.
 */
package ai.voice.result

internal object RowAvatarViewRingClickNoop : () -> Unit {

    override fun invoke() {
    }
}
