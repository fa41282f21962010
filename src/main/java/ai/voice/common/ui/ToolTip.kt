package ai.voice.common.ui

import androidx.compose.foundation.MutatorMutex
import androidx.compose.material3.PlainTooltipState
import androidx.compose.material3.TooltipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberPlainTooltipState(
    mutex: MutatorMutex = TooltipDefaults.GlobalMutatorMutex
): PlainTooltipState {
    // Kept across recompositions; with no keys, a later different mutex is ignored.
    return remember {
        PlainTooltipStateImpl(mutex)
    }
}
