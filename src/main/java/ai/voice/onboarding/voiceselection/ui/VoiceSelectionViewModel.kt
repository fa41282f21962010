package ai.voice.onboarding.voiceselection.ui

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.network.ApiResult
import ai.voice.onboarding.voiceselection.VoiceSelectionModel
import ai.voice.onboarding.voiceselection.repo.VoiceSelectionRepository
import ai.voice.paywall.data.PaywallRepo
import ai.voice.voiceselection.api.toVoiceSelection
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class VoiceSelectionViewModel @Inject constructor(
    private val voiceSelectionRepository: VoiceSelectionRepository,
    private val authRepo: AuthRepo,
    private val paywallRepo: PaywallRepo
) : ViewModel() {

    private val _voiceList = MutableStateFlow<List<VoiceSelectionModel>>(emptyList())
    val voiceList: StateFlow<List<VoiceSelectionModel>> = _voiceList

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message

    val isProUser: LiveData<Boolean> = authRepo.isProUser()
    val isProUserFromWeb: LiveData<Boolean> = authRepo.isProUserFromWeb()
    val hasSubscription: LiveData<Boolean> = authRepo.haveSubscription()
    val isLoggedInLiveData: LiveData<Boolean> = authRepo.isLoggedInLiveData()

    private val _showPayWall = MutableLiveData(false)
    val showPayWall: LiveData<Boolean> = _showPayWall

    val selectedPersona: LiveData<VoiceSelectionModel?> = MutableLiveData<VoiceSelectionModel?>()

    // Search term and page of the loaded list; a new term starts again at page 0.
    private var term = ""
    private var page = 0
    private var morePages = false
    private var loadJob: Job? = null

    init {
        requestItems(term)
        checkPayWall()
    }

    /**
     * Loads page 0 for the query and replaces the list; a load still running for an older query is
     * cancelled so its result cannot overwrite the new one.
     */
    fun requestItems(query: String) {
        term = query
        loadJob?.cancel()
        loadPage(0)
    }

    /** Called after the search text is cleared, so the list is loaded again without a term. */
    fun reload() {
        requestItems("")
    }

    /**
     * Called for each grid item as it is shown; reaching the last loaded item appends the next
     * page while the server reports more pages and no load is running.
     */
    fun onChangeScrollPosition(index: Int, rowSize: Int) {
        if (index + 1 >= rowSize && morePages && loadJob?.isActive != true) {
            loadPage(page + 1)
        }
    }

    private fun loadPage(pageToLoad: Int) {
        val query = term
        loadJob = viewModelScope.launch {
            _isLoading.value = true
            when (val result = voiceSelectionRepository.getVoiceSelection(pageToLoad, query)) {
                is ApiResult.Success -> {
                    val voices = result.data.voices.orEmpty().toVoiceSelection()
                    _voiceList.value =
                        if (pageToLoad == 0) voices else _voiceList.value + voices
                    page = pageToLoad
                    morePages = result.data.morePages > 0
                }
                is ApiResult.Error -> {
                    _message.value = result.exception?.message ?: "Something went wrong, Please try again"
                }
                is ApiResult.NetworkError -> {
                    _message.value = "No network connection"
                }
            }
            _isLoading.value = false
        }
    }

    private fun checkPayWall() {
        viewModelScope.launch {
            val meta = paywallRepo.getMeta()
            val isPro = isProUser.value == true || isProUserFromWeb.value == true || hasSubscription.value == true
            if (meta?.showOnLaunch == 1 && !isPro) {
                _showPayWall.value = true
            }
        }
    }

    fun clearShowPayWall() {
        _showPayWall.value = false
    }

    fun clearMessage() {
        _message.value = null
    }

    fun logout() {
        viewModelScope.launch {
            authRepo.logout()
        }
    }
}
