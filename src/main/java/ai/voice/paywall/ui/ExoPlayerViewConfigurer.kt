/*
 * Sets up a PlayerView to hide playback controls, show artwork, and scale video to fit its width.
 */
package ai.voice.paywall.ui

import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

private val ExoPlayerViewConfigurer: (PlayerView) -> Unit = {
    it.useController = false
    it.useArtwork = true
    it.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
}
