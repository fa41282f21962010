/*
 * Runs one squeeze-and-restore pulse on the scale Animatable it is given: it animates linearly
 * down to 0.8 over one second, then back up to 1 over one second, and suspends until both steps
 * finish.
 */
package ai.voice.paywall.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

private class EnlargeSqueezeButtonAnimation(
    private val scaleValue: Animatable<Float, AnimationVector1D>,
) {
    suspend fun animate() {
        scaleValue.animateTo(
            targetValue = 0.8f,
            animationSpec = tween(
                durationMillis = 1000,
                delayMillis = 0,
                easing = LinearEasing,
            ),
        )
        // This step starts only after the first animateTo returns, so the pulse takes about two
        // seconds; cancelling the caller's coroutine stops whichever step is running.
        scaleValue.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 1000,
                delayMillis = 0,
                easing = LinearEasing,
            ),
        )
    }
}
