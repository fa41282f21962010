package ai.voice.common.ui

import androidx.compose.foundation.MutatorMutex
import androidx.compose.material3.PlainTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberPlainTooltipState(
    mutex: MutatorMutex = MutatorMutex()
): PlainTooltipState {
    // Kept across recompositions. material3 1.1.2's PlainTooltipBox takes only its own final
    // PlainTooltipState, which shares one global mutex; [mutex] is not used by it.
    return remember {
        PlainTooltipState()
    }
}
