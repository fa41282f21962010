/*
 * Turns a tap on an audio item into a play-or-stop toggle, judged against the currently playing
 * item held in Compose state.
 */
package ai.voice.result

import ai.voice.result.model.GeneratedAudio
import ai.voice.util.LOG
import androidx.compose.runtime.State

internal class ResultScreenPlaySongHandler(
    private val viewModel: ResultViewModel,
    private val playingSong: State<GeneratedAudio?>,
) : (GeneratedAudio) -> Unit {

    override fun invoke(item: GeneratedAudio) {
        // Uses GeneratedAudio equality: tapping the playing item stops playback, and any other
        // item is passed to playSong.
        if (item == playingSong.value) {
            viewModel.stopSong()
        } else {
            viewModel.playSong(item)
        }
        LOG.d("VoiceSelectionView", "Clicked")
    }
}
