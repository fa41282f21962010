/*
 * Lazily builds one PlayerView bound to the shared SimplePlayer's ExoPlayer, scaled to fill its
 * bounds, and returns that same view on later calls.
 */
package ai.voice.player

import android.content.Context

import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

class VideoPlayerView(
    private val simplePlayer: SimplePlayer,
    private val context: Context,
) {
    /**
     * This is public and settable, so assigning null makes the next getPlayerView call build a new
     * view.
     */
    var exoPlayerView: PlayerView? = null

    fun getPlayerView(): PlayerView {
        if (exoPlayerView == null) {
            exoPlayerView = PlayerView(context).apply {
                player = simplePlayer.player
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            }
        }
        return exoPlayerView!!
    }
}
