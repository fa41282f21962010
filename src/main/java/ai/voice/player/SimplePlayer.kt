/*
 * Wraps one ExoPlayer behind the Player interface and ties it to a lifecycle: after init registers
 * it as an observer, start plays, stop pauses and destroy releases the player. Callers store at
 * most one listener per event kind. setSource loads a URI and attaches a Media3 listener that
 * turns player callbacks into calls on those listeners. It reads the stored fields when each event
 * fires, so listeners set after setSource still receive events. isPlaying mirrors the
 * play-when-ready flag rather than whether audio or video is actually advancing.
 */
package ai.voice.player

import ai.voice.util.LOG

import android.content.Context
import android.net.Uri

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player as Media3Player
import androidx.media3.exoplayer.ExoPlayer

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

open class SimplePlayer @Inject constructor(@ApplicationContext private val context: Context) : Player,
    DefaultLifecycleObserver {

    /**
     * Built eagerly from the application context, so it exists from construction on; once
     * onDestroy releases it, it must not be used again.
     */
    override val player: ExoPlayer = ExoPlayer.Builder(context).build()
    private var playbackStateListener: Player.PlaybackStateListener? = null
    private var playerErrorListener: Player.PlayerErrorListener? = null
    private var playbackStartListener: Player.PlaybackStartListener? = null
    private var durationListener: Player.DurationListener? = null
    private var progressListener: Player.ProgressListener? = null
    private var playbackEndListener: Player.PlaybackEndListener? = null
    /** The listener the last setSource added; the next one replaces it, so each event is reported once. */
    private var mediaListener: Media3Player.Listener? = null
    /**
     * Follows playWhenReady from the player callback, so it stays false until setSource has
     * attached that callback, and it can be true while the player is still buffering.
     */
    final override var isPlaying: Boolean = false
        private set
    /**
     * Set by init, which must run before any of the lifecycle callbacks below can fire.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    fun init(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        player.release()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        pause()
    }

    /**
     * Calls play on every start, including the first, so a prepared source begins playing once the
     * owner starts; the state from before onStop is not remembered.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        play()
    }

    override fun setPlaybackStateListener(listener: Player.PlaybackStateListener) {
        playbackStateListener = listener
    }

    override fun setPlayerErrorListener(listener: Player.PlayerErrorListener) {
        playerErrorListener = listener
    }

    override fun setPlaybackStartListener(listener: Player.PlaybackStartListener) {
        playbackStartListener = listener
    }

    override fun setDurationListener(listener: Player.DurationListener) {
        durationListener = listener
    }

    override fun setProgressListener(listener: Player.ProgressListener) {
        progressListener = listener
    }

    /**
     * Replaces whatever was loaded with this single item and prepares it, which starts loading;
     * output begins only once play has set playWhenReady.
     */
    override fun setSource(uri: Uri) {
        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .build()
        player.setMediaItem(mediaItem)
        player.prepare()
        mediaListener?.let { player.removeListener(it) }
        player.addListener(object : Media3Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                playerErrorListener?.onError(error)
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                // The property is updated before the listener is called, so the listener reads the
                // same value from isPlaying.
                isPlaying = playWhenReady
                playbackStateListener?.onPlayerStateChanged(isPlaying)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                // Buffering is reported only when output has stopped while the state is
                // STATE_BUFFERING; for example, a pause in STATE_READY reports false.
                val isBuffering = !isPlaying && player.playbackState == Media3Player.STATE_BUFFERING
                playbackStateListener?.onPlayerBuffering(isBuffering)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    // STATE_READY can be entered more than once, for example after a seek
                    // rebuffers, so the duration and onPlayStarted may be reported repeatedly for
                    // one source.
                    Media3Player.STATE_READY -> {
                        // Media is ready
                        val duration = player.duration
                        // Long.MAX_VALUE and C.TIME_UNSET (unknown, as for a live stream) are no
                        // usable duration and are not reported.
                        if (duration != Long.MAX_VALUE && duration != C.TIME_UNSET) {
                            durationListener?.onDurationChanged(duration)
                        }
                        playbackStartListener?.onPlayStarted()
                    }

                    Media3Player.STATE_ENDED -> {
                        playbackEndListener?.onPlayBackEnd()
                    }
                }
            }

            override fun onPositionDiscontinuity(
                oldPosition: Media3Player.PositionInfo,
                newPosition: Media3Player.PositionInfo,
                reason: Int,
            ) {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                // Progress is pushed only on discontinuities such as seeks or a repeat wrapping
                // around, not continuously during playback.
                progressListener?.onProgressChanged(player.currentPosition)
            }
        }.also { mediaListener = it })
    }

    override fun setPlayBackEndListener(listener: Player.PlaybackEndListener) {
        playbackEndListener = listener
    }

    override fun play() {
        player.play()
        LOG.d("Player", "Playing")
    }

    override fun pause() {
        player.pause()
    }

    override fun stop() {
        player.stop()
        LOG.d("Player", "Stopped")
    }

    /**
     * Reports the requested position right away; the seek's discontinuity callback then reports
     * the player's position as well, so one seek can give two progress calls.
     */
    fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
        progressListener?.onProgressChanged(positionMs)
    }

    /**
     * Returns the raw player value, which can be C.TIME_UNSET before the duration is known, unlike
     * the filtered value passed to the duration listener.
     */
    fun getDuration(): Long {
        return player.duration
    }

    fun getCurrentPosition(): Long {
        return player.currentPosition
    }

    /**
     * With repeat on, the single item from setSource loops, STATE_ENDED is not reached, and
     * onPlayBackEnd is not called.
     */
    override fun setRepeatMode(repeat: Boolean) {
        if (repeat) {
            player.repeatMode = Media3Player.REPEAT_MODE_ALL
        } else {
            player.repeatMode = Media3Player.REPEAT_MODE_OFF
        }
    }
}
