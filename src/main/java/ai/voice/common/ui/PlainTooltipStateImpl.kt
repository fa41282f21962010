/*
 * Holds tooltip visibility in Compose state: show() sets it visible and suspends under the mutex
 * until onDispose() cancels the stored continuation or 3000 ms pass, and its finally block hides
 * it either way.
 */
package ai.voice.common.ui

import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

internal class PlainTooltipStateImpl(
    private val mutatorMutex: MutatorMutex
) {

    var job: CancellableContinuation<Unit>? = null

    private val isVisibleState = mutableStateOf(false)
    private fun setVisible(visible: Boolean) {
        isVisibleState.value = visible
    }

    val isVisible: Boolean get() = isVisibleState.value


    suspend fun show() {
        // A later mutate on the same mutex cancels this one, which hides the older tooltip.
        mutatorMutex.mutate {
            try {
                withTimeout(3000L) { // Shows the tooltip for 3 seconds
                    suspendCancellableCoroutine { continuation ->
                        setVisible(true)
                        job = continuation
                    }
                }
            } finally {
                setVisible(false)
            }
        }
    }

    fun dismiss() {
        setVisible(false)
    }

    fun onDispose() {
        // Cancelling resumes show() with cancellation, so its finally block hides the tooltip.
        job?.cancel()
    }
}
