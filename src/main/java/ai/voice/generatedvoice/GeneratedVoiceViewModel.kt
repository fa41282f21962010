/*
 * Plays, shares and downloads the first conversion of a generated voice response, and publishes
 * playback and download state as flows for the UI. init stores the response once, wires the player
 * and its end listener, and starts playback at once. playPauseVoice toggles the player together
 * with a polling job that publishes position, progress and duration every 200 ms. Sharing first
 * looks for an already downloaded file named from the conversion id and URL extension; if none
 * exists it starts a download, and the status collector started in the constructor calls share
 * again when a matching Success arrives.
 */
package ai.voice.generatedvoice

import ai.voice.generatedvoice.repo.VoiceRepository
import ai.voice.player.Player
import ai.voice.player.SimplePlayer
import ai.voice.toMinuteSeconds
import ai.voice.util.DownloadState
import ai.voice.util.LOG
import ai.voice.util.SharingHelper
import ai.voice.util.SingleDownloadHelper
import ai.voice.util.getDownloadedFile
import ai.voice.voicegeneration.api.GenerateVoiceResponse
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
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
import kotlinx.coroutines.withContext

@HiltViewModel
class GeneratedVoiceViewModel @Inject constructor(
    private val voiceRepo: VoiceRepository,
    private val downloadHelper: SingleDownloadHelper,
    private val sharingHelper: SharingHelper,
    protected val player: SimplePlayer,
) : ViewModel(), Player.PlaybackEndListener {

    private val _progress = MutableStateFlow(0f)
    val progress: StateFlow<Float> = _progress

    private val _timer = MutableStateFlow("00:00")
    val timer: StateFlow<String> = _timer

    /**
     * Zero marks the duration as unknown, so the timer loop keeps asking the player until it has a
     * value; resetData puts it back to zero.
     */
    protected var totalDuration: Long = 0
    protected val _totalDurationFlow = MutableStateFlow("00:00")
    val totalDurationFlow: StateFlow<String> = _totalDurationFlow
    val downloadStatus: StateFlow<DownloadState> = downloadHelper.downloadStatusFlow

    /**
     * startTimer cancels any earlier job before launching, so only one polling loop runs at a
     * time.
     */
    var timerJob: Job? = null
    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying

    /**
     * Id returned by the last startDownload, kept so resetData can stop that download.
     */
    private var downloadId = 0L

    private val _generatedVoice = MutableStateFlow<GenerateVoiceResponse?>(null)
    val generatedVoice: StateFlow<GenerateVoiceResponse?> = _generatedVoice


    init {
        observeDownloadStatus()
    }

    fun playPauseVoice() {
        // Without a URL on the first conversion the toggle is skipped, so isPlaying stays false.
        if (_generatedVoice.value?.conversions?.firstOrNull()?.url == null) return
        _isPlaying.value = !_isPlaying.value
        if (_isPlaying.value) {
            // Each resume sets the source again from the first conversion URL, since pausing calls
            // stop rather than pause.
            player.setSource(Uri.parse(_generatedVoice.value?.conversions?.firstOrNull()?.url))
            startTimer()
        } else {
            player.stop()
            stopTimer()
        }
    }

    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch(Dispatchers.IO) {
            while (true) {
                var currentPosition = 0L
                withContext(Dispatchers.Main) {// player is read on the main thread
                    currentPosition = player.getCurrentPosition()
                    // The duration is read again on every tick while it is zero or negative; once
                    // positive it is kept.
                    if (totalDuration <= 0L) {
                        totalDuration = player.getDuration()
                        if (totalDuration >= 0L)
                            _totalDurationFlow.value = (totalDuration).toMinuteSeconds()
                    }
                }
                // For example, position 3000 ms of 12000 ms gives progress 0.25.
                val percentageValue = (currentPosition.toFloat() / totalDuration)
                    LOG.d(
                        "GenVViewModel",
                        "total in Result" + totalDuration
                    )
                     LOG.d(
                         "GenVViewModel",
                                "progress value in Result" + percentageValue
                            )
                _progress.value = percentageValue
                _timer.value = currentPosition.toMinuteSeconds()
                // The loop stops once the position passes a non-negative duration, for example
                // 12100 against 12000.
                if (totalDuration in 0..<currentPosition) break

                delay(200)
            }
        }
    }


    private fun stopTimer() {
        timerJob?.cancel()
    }

    fun shareVoice() {
        viewModelScope.launch {
            // The item is kept so that the download-status collector can match the finished file
            // name to the pending share.
            val item = _generatedVoice.value?.conversions?.firstOrNull() ?: return@launch
            sharingItem = item
            share()
        }
    }

    private var sharingItem: GenerateVoiceResponse.Conversion? = null
    private fun share() {
        viewModelScope.launch {


            // If no share is pending, nothing happens. If the file is missing, a download starts
            // and sharingItem stays set, so a later Success for the same name triggers share
            // again.
            val file = getDownloadedFile(getSharingFileName() ?: return@launch)
            LOG.d("Sharing", (file != null).toString())
            if (file != null) {
                sharingHelper.share(file)
                // Clearing the pending item keeps later Success events from sharing the file
                // again.
                sharingItem = null
            } else {
                LOG.d("Sharing", "starting download")
                sharingItem?.apply {
                    downloadVoice()
                }
            }
        }
    }


    private fun observeDownloadStatus() {
        // The helper's observing is started here and stopped in onCleared.
        downloadHelper.startObservingDownloadStatus()
        viewModelScope.launch(Dispatchers.IO) {
            downloadStatus.collect {
                LOG.d("downloading", it.toString())

                // Only a success whose name matches the pending share triggers it; conversion id 7
                // with a URL ending in a.mp3 must match 7.mp3.
                if (it is DownloadState.Success && it.fileName == getSharingFileName()) {
                    share()
                }
            }
        }
    }

    /**
     * Returns null when no share is pending.
     */
    private fun getSharingFileName(): String? {
        return sharingItem?.run {
            "${this.id}." + url!!.split(".").last()
        }
    }

    fun downloadVoice() {
        viewModelScope.launch(Dispatchers.IO) {
            _generatedVoice.value?.conversions?.firstOrNull()?.apply {
                // Uses the same id-plus-extension naming as getSharingFileName, so the Success
                // event can be matched.
                val ext = url!!.split(".").last()
                downloadId = downloadHelper.startDownload(url, "${this.id}.$ext")

            }
        }
    }


    fun resetData() {
        player.stop()
        _progress.value = 0f
        _timer.value = "00:00"
        totalDuration = 0
        stopTimer()
        downloadHelper.stopDownload(downloadId)
        _isPlaying.value = false
        // Setting the response back to null lets the next init call accept a new one.
        _generatedVoice.value = null
    }

    override fun onCleared() {
        super.onCleared()
        downloadHelper.stopObservingDownloadStatus()
    }

    fun init(generatedVoice: GenerateVoiceResponse?, lifecycleOwner: LifecycleOwner) {
        // Later calls are ignored while a response is held, until resetData clears it.
        if (_generatedVoice.value == null) {
            _generatedVoice.value = generatedVoice
            player.init(lifecycleOwner)
            player.setPlayBackEndListener(this)
            playPauseVoice()
        }
    }

    /**
     * The next playPauseVoice call then starts playback again instead of stopping it.
     */
    override fun onPlayBackEnd() {
        _isPlaying.value = false
    }
}
