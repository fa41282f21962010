/*
 * Shows content that bounces while isVisible is true. BounceView runs an endless transition that
 * moves a wrapping Box down by up to 10 dp and back, and passes the caller's modifier to the
 * content lambda.
 */
package ai.voice.common.ui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun BounceView(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    content: @Composable (Modifier) -> Unit
) {
    // Returning before the transition is remembered drops the animation state while hidden, so it
    // starts again from 0 when shown.
    if(!isVisible) return
    
    val infiniteTransition = rememberInfiniteTransition()
    // Eases from 0 to 1 over 1000 ms, then back in reverse; times 10 gives the y offset, so 0.5
    // yields 5 dp.
    val bounceValue by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                easing = CubicBezierEasing(0.45f, 1f, 0.85f, 0.85f)
            ),
            repeatMode = RepeatMode.Reverse
        )
    )

    Box(
        modifier = modifier.offset(y = (bounceValue * 10).dp),
        contentAlignment = Alignment.TopStart
    ) {
        content(modifier)
    }
}
