/*
 * Declares the playback contract that the player classes use. It exposes the underlying ExoPlayer,
 * loading a source, play, pause and stop, a repeat toggle, and a read-only playing flag. Each
 * event kind has its own settable listener: state and buffering changes, errors, playback start,
 * duration, progress and end. Durations and positions are passed as millisecond longs.
 */
package ai.voice.player

import android.net.Uri

import androidx.media3.exoplayer.ExoPlayer

interface Player {

    val player: ExoPlayer

    fun setPlaybackStateListener(listener: PlaybackStateListener)

    fun setPlayerErrorListener(listener: PlayerErrorListener)

    fun setPlaybackStartListener(listener: PlaybackStartListener)

    fun setDurationListener(listener: DurationListener)

    fun setProgressListener(listener: ProgressListener)

    fun setSource(uri: Uri)

    fun setPlayBackEndListener(listener: PlaybackEndListener)

    fun play()
    fun pause()
    fun stop()

    fun setRepeatMode(repeat: Boolean)

    val isPlaying: Boolean

    enum class PlayerState {
        PLAYING,
        STOPPED
    }

    interface PlaybackStateListener {
        fun onPlayerStateChanged(isPlaying: Boolean)
        fun onPlayerBuffering(isBuffering: Boolean)
    }

    interface PlayerErrorListener {
        fun onError(ex: Exception)
    }

    interface PlaybackStartListener {
        fun onPlayStarted()
    }

    interface DurationListener {
        fun onDurationChanged(durationMs: Long)
    }

    interface ProgressListener {
        fun onProgressChanged(progressMs: Long)
    }

    interface PlaybackEndListener {
        fun onPlayBackEnd()
    }
}
