/*
 * Loads the user's generated audio results, plays one of them at a time, and deletes, downloads or
 * shares them. A polling job writes each playing item's own progress, timer and playing state,
 * which the rows observe. `_playingSong`, `timerJob` and `sharingItem` hold the current playback
 * and the share in progress. `initPlayer` registers this view model as the player's end listener,
 * so a finished track goes through `stopSong` like a manual stop. Sharing a file that is not on
 * disk yet starts a download, and the download status flow finishes the share later.
 */
package ai.voice.result

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.network.ApiResult
import ai.voice.generatedvoice.repo.VoiceRepository
import ai.voice.openUrlInBrowser
import ai.voice.player.Player
import ai.voice.player.SimplePlayer
import ai.voice.result.api.toGeneratedAudio
import ai.voice.result.model.GeneratedAudio
import ai.voice.toHMS
import ai.voice.toMinuteSeconds
import ai.voice.util.API_ERROR_MESSAGE_DEFAULT
import ai.voice.util.DownloadState
import ai.voice.util.NO_NETWORK_ERROR_MESSAGE_DEFAULT
import ai.voice.util.SharingHelper
import ai.voice.util.SingleDownloadHelper
import ai.voice.util.getDownloadedFile
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ResultViewModel @Inject constructor(
    private val voiceRepo: VoiceRepository,
    private val player: SimplePlayer,
    private val downloadHelper: SingleDownloadHelper,
    private val sharingHelper: SharingHelper,
    private val authRepo: AuthRepo,
) : ViewModel(), Player.PlaybackEndListener {

    private val _generatedVoices = MutableStateFlow<List<GeneratedAudio>>(emptyList())
    val generatedVoices: StateFlow<List<GeneratedAudio>> = _generatedVoices

    private val _playingSong = MutableStateFlow<GeneratedAudio?>(null)
    val playingSong: StateFlow<GeneratedAudio?> = _playingSong

    private val _showProgressBar = MutableStateFlow(false)
    val showProgressBar: StateFlow<Boolean> = _showProgressBar

    val downloadStatus: StateFlow<DownloadState> = downloadHelper.downloadStatusFlow

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message

    // Read once when the screen opens; shown only while the reset window is still running.
    private val _resetTimer = MutableStateFlow(
        voiceRepo.getRemainingTime().let { ResetTimerUiState(it.toHMS(), it > 0) }
    )
    val resetTimer: StateFlow<ResetTimerUiState> = _resetTimer

    /**
     * The one polling job for the playing item; `startTimer` and `stopSong` both cancel it, so two
     * jobs never write progress at the same time.
     */
    private var timerJob: Job? = null

    // The result waiting for its download to finish before it is shared.
    private var sharingItem: GeneratedAudio? = null

    /**
     * The first load and the download collector start together when the view model is created, so
     * a download that finishes later can still complete a pending share.
     */
    init {
        viewModelScope.launch { loadVoices() }
        observeDownloadStatus()
    }

    fun initPlayer(lifecycleOwner: LifecycleOwner) {
        player.init(lifecycleOwner)
        player.setPlayBackEndListener(this)
    }

    fun isLoggedInLiveData(): LiveData<Boolean> = authRepo.isLoggedInLiveData()

    fun clearMessage() {
        _message.value = null
    }

    /**
     * A success whose data or results are null gives an empty list; an error keeps the current
     * list and only sets the message the screen shows.
     */
    private suspend fun loadVoices() {
        _showProgressBar.value = true
        when (val result = voiceRepo.getAllResults()) {
            is ApiResult.Success -> _generatedVoices.value =
                result.data?.results?.toGeneratedAudio() ?: emptyList()
            is ApiResult.NetworkError -> _message.value = NO_NETWORK_ERROR_MESSAGE_DEFAULT
            is ApiResult.Error -> _message.value = API_ERROR_MESSAGE_DEFAULT
        }
        _showProgressBar.value = false
    }

    fun deleteVoice(item: GeneratedAudio) {
        viewModelScope.launch {
            _showProgressBar.value = true
            // On failure nothing is reloaded, and the deleted row stays in the list.
            when (voiceRepo.deleteResults(item.id)) {
                is ApiResult.Success -> {
                    // The reload replaces every row, so the playing one is stopped first.
                    stopSong()
                    loadVoices()
                }
                is ApiResult.NetworkError -> _message.value = NO_NETWORK_ERROR_MESSAGE_DEFAULT
                is ApiResult.Error -> _message.value = API_ERROR_MESSAGE_DEFAULT
            }
            // `loadVoices` has already cleared the flag after a reload; this line clears it on the
            // error paths too.
            _showProgressBar.value = false
        }
    }

    /**
     * The previous item's state is reset before the new item is marked, so only the new row shows
     * as playing.
     */
    fun playSong(item: GeneratedAudio) {
        // Only one row plays at a time.
        stopSong()
        _playingSong.value = item
        item.isPlaying.value = true
        player.setSource(Uri.parse(item.audioUri))
        player.play()
        startTimer(item)
    }

    fun stopSong() {
        timerJob?.cancel()
        player.stop()
        // The item's own flows are reset as well as `_playingSong`, because each row draws its
        // progress and timer from its item.
        _playingSong.value?.apply {
            isPlaying.value = false
            playingProgress.value = 0f
            timer.value = "00:00"
        }
        _playingSong.value = null
    }

    private fun startTimer(item: GeneratedAudio) {
        timerJob?.cancel()
        // Polls position every 200 ms to drive the row's progress and timer until stopSong.
        timerJob = viewModelScope.launch {
            while (true) {
                val currentPosition = player.getCurrentPosition()
                val totalDuration = player.getDuration()
                // The duration is unknown (C.TIME_UNSET) until the media is ready.
                if (totalDuration > 0) {
                    // For example, a position of 1500 ms in a 6000 ms track gives 0.25.
                    item.playingProgress.value = currentPosition.toFloat() / totalDuration
                }
                item.timer.value = currentPosition.toMinuteSeconds()
                delay(200)
            }
        }
    }

    override fun onPlayBackEnd() {
        stopSong()
    }

    fun downloadVoice(item: GeneratedAudio) {
        // Runs on the IO dispatcher, so starting the download does not block the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            downloadHelper.startDownload(item.audioUri, getFileName(item))
        }
    }

    fun shareVoice(item: GeneratedAudio) {
        sharingItem = item
        share()
    }

    /**
     * If the file is already on disk it is shared at once and the pending item is cleared.
     * Otherwise a download starts and `sharingItem` stays set, so the collector calls this again
     * when that file arrives.
     */
    private fun share() {
        val item = sharingItem ?: return
        val file = getDownloadedFile(getFileName(item))
        if (file != null) {
            sharingHelper.share(file)
            sharingItem = null
        } else {
            downloadVoice(item)
        }
    }

    /**
     * The download receiver stays registered when this view model is cleared: the helper is a
     * singleton shared with GeneratedVoiceViewModel, and unregistering would stop its downloads
     * from reporting too.
     */
    private fun observeDownloadStatus() {
        downloadHelper.startObservingDownloadStatus()
        viewModelScope.launch {
            downloadStatus.collect {
                // Only a success for the pending item's file name triggers sharing; a download of
                // any other row is ignored.
                if (it is DownloadState.Success && it.fileName == sharingItem?.let { item -> getFileName(item) }) {
                    share()
                }
            }
        }
    }

    /**
     * downloadVoice and share must build the same name, e.g. id 42 and url ".../a.mp3" give
     * "42.mp3".
     */
    private fun getFileName(item: GeneratedAudio): String {
        // The extension is the text after the last dot in the URL.
        return "${item.id}." + item.audioUri.split(".").last()
    }

    fun openGetStartedPage(url: String, context: Context) {
        openUrlInBrowser(url, context)
    }

    fun logout() {
        viewModelScope.launch {
            authRepo.logout()
        }
    }
}
