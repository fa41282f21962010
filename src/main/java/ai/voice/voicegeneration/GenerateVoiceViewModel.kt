/*
 * Runs a record-then-upload voice generation flow and exposes its state to a UI through state
 * flows. startRecording starts a 15-second capped progress timer and the recorder. stopRecording,
 * called by the UI or by the timer when it runs out, stops both and launches an upload of the
 * recorder's file with the selected voice id and pitch. The upload result becomes either
 * generatedVoice or an error message, and isUploading is true while the upload runs. A separate
 * five-second timer hides the hints once, and reset restores the starting state for a new take.
 */
package ai.voice.voicegeneration

import ai.voice.common.network.ApiResult
import ai.voice.onboarding.voiceselection.VoiceSelectionModel
import ai.voice.toHMS
import ai.voice.voicegeneration.api.GenerateVoiceResponse
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GenerateVoiceViewModel @Inject constructor(
    private val wavClass: WavClass,
    private val repository: GenerateVoiceRepository
) : ViewModel() {
    private var voiceSelectionModel: VoiceSelectionModel? = null
    /**
     * Read only when an upload starts; toInt truncates toward zero, so 2.7 sends 2 and -1.5 sends
     * -1.
     */
    val pitch: MutableFloatState = mutableFloatStateOf(0f)

    private val _progress = MutableStateFlow(0f)
    val progress: StateFlow<Float> = _progress

    private val _recording = MutableStateFlow(false)
    val recording: StateFlow<Boolean> = _recording

    private val _generatedVoice = MutableStateFlow<GenerateVoiceResponse?>(null)
    val generatedVoice: StateFlow<GenerateVoiceResponse?> = _generatedVoice

    private val _showHints = MutableStateFlow(true)
    val showHints: StateFlow<Boolean> = _showHints

    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading

    private val _error = MutableStateFlow<ErrorModel?>(null)
    val error: StateFlow<ErrorModel?> = _error

    /**
     * Holds response.resetIn from a limit error; 0 means no pending limit, and clearResetTime sets
     * it back to 0.
     */
    private val _resetTime = MutableStateFlow(0L)
    val resetTime: StateFlow<Long> = _resetTime


    private var showHintTimer: Job? = null

    /**
     * Returns early once hints are hidden, and a repeat call cancels the pending job so only the
     * latest countdown hides them; reset turns hints back on so this can run again.
     */
    fun startHintTimer() {
        if (!_showHints.value) return
        showHintTimer?.cancel()
        showHintTimer =
            viewModelScope.launch(Dispatchers.IO) {
                repeat(5) {
                    delay(1000)
                }
                _showHints.value = false
            }
    }

    var timerJob: Job? = null

    // Recording is capped at 150 ticks of 100 ms, after which it is stopped and uploaded.
    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch(Dispatchers.IO) {
            repeat(150) {
                // Tick it sets progress to (it + 1) / 150, so the first tick shows about 0.0067
                // and the last shows exactly 1.0 before its final delay.
                _progress.value = (it + 1) / 150f
                delay(100)
            }
            // stopRecording cancels this same timerJob, but the upload runs in its own coroutine
            // launched in viewModelScope, so cancelling the timer does not cancel the upload.
            stopRecording()
        }
    }

    private fun stopTimer() {
        timerJob?.cancel()
    }

    fun startRecording() {
        startTimer()
        // recording goes false again only on upload failures, reset or setVoiceSelectionModel, not
        // after a successful upload.
        _recording.value = true
        wavClass.startRecording()
    }

    fun stopRecording() {
       wavClass.stopRecording()
        stopTimer()
        uploadAudio()
    }

    private fun uploadAudio(){
        viewModelScope.launch {
           try {
               _isUploading.value = true
               // With no file path or no file on disk, the upload ends quietly with no error set.
               val filePath = wavClass.file ?: run {
                   _isUploading.value = false
                   return@launch
               }
               val localFile = File(filePath)
               if (!localFile.exists()) {
                   _isUploading.value = false
                   return@launch
               }

               // With no voice selected, the id sent is 0L.
               val result = repository.generateVoice(
                   this@GenerateVoiceViewModel.voiceSelectionModel?.id ?: 0L,
                   localFile,
                   pitch.floatValue.toInt()
               )
               when (result) {
                   is ApiResult.Success -> {
                       val response = result.data
                       if (response.result == "success") {
                           _generatedVoice.value = response
                       } else {
                           // A limit error is only result "error" together with code 107, and its
                           // message shows resetIn through toHMS; any other non-success result
                           // gets the generic message.
                           if (response.result == "error" && response.code == 107  ) {
                               _recording.value = false
                               _resetTime.value = response.resetIn
                               _error.value = ErrorModel("Limit Reached,Please try again after ${response.resetIn.toHMS()}")
                           }else {
                               _recording.value = false
                               _error.value = ErrorModel("Something went wrong, Please try again")
                           }
                       }
                   }
                   is ApiResult.NetworkError -> {
                       _recording.value = false
                       _error.value = ErrorModel("No network connection")
                   }

                   else -> {
                       _recording.value = false
                       _error.value = ErrorModel("Something went wrong, Please try again")
                   }
               }
               _isUploading.value = false
           }catch (e: Exception){
               e.printStackTrace()
               _isUploading.value = false
           }
        }
    }

    /**
     * error, resetTime and pitch are not touched here; clearError, clearResetTime and resetPitch
     * clear them.
     */
    fun reset() {
        stopTimer()
        _generatedVoice.value = null
        _progress.value = 0f
        _recording.value = false
        voiceSelectionModel = null
        showHintTimer?.cancel()
        showHintTimer = null
        _showHints.value = true
        _isUploading.value = false
        wavClass.stopRecording()
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the recorder's data and cancels both timers when the ViewModel is destroyed.
        wavClass.clearData()
        showHintTimer?.cancel()
        timerJob?.cancel()
    }

    fun setVoiceSelectionModel(voiceSelectionModel: VoiceSelectionModel) {
        this.voiceSelectionModel = voiceSelectionModel
        _recording.value = false
    }

    fun clearError() {
        _error.value = null
    }

    fun clearResetTime() {
        _resetTime.value = 0L
    }

    fun resetPitch() {
        pitch.floatValue = 0f
    }
}
