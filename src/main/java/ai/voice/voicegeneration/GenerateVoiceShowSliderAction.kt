package ai.voice.voicegeneration

import androidx.compose.material3.PlainTooltipState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Action class to handle showing the tooltip for the slider.
 *
 * @param scope The coroutine scope for launching side effects.
 * @param tooltipState The state for the plain tooltip.
 */
class GenerateVoiceShowSliderAction(
    private val scope: CoroutineScope,
    private val tooltipState: PlainTooltipState
) : () -> Unit {

    /**
     * show() suspends, so invoke returns at once; cancelling the scope also cancels a pending
     * show.
     */
    override fun invoke() {
        // Launch a coroutine to show the tooltip asynchronously.
        scope.launch {
            // Show the tooltip when this action is invoked.
            tooltipState.show()
        }
    }
}
