/*
 * One generated clip for playback; equality and copy use only the constructor values.
 */
package ai.voice.result.model

import kotlinx.coroutines.flow.MutableStateFlow

data class GeneratedAudio(
    val id: Long,
    val voiceId: Long,
    val audioUri: String,
    val avatarUri: String,
    val title: String = ""
) {
    /**
     * These playback state flows sit outside the constructor, so copy() starts them fresh.
     */
    val isPlaying = MutableStateFlow(false)
    val playingProgress = MutableStateFlow(0f)
    val timer = MutableStateFlow("00:00")
}
