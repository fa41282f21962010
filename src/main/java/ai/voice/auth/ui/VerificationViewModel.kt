/*
 * Backs the one-time-code screen. The screen writes four single-entry fields; isValidOtp checks
 * them, getEnteredOtp joins them, and verify sends the result with the email. Outcomes arrive
 * through a status flow and an error flow. clearMessage resets the status to Nothing and
 * clearError sets the error to null.
 */
package ai.voice.auth.ui

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.network.ApiResult
import ai.voice.util.LOG
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class VerificationViewModel @Inject constructor(
    private val authRepo: AuthRepo,
) : ViewModel() {

    private val _verificationStatus = MutableStateFlow<VerificationStatus>(VerificationStatus.Nothing)
    val verificationStatus: StateFlow<VerificationStatus> get() = _verificationStatus

    private val _showProgress = MutableStateFlow(false)
    val showProgress: StateFlow<Boolean> get() = _showProgress

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> get() = _errorMessage

    private val _verificationRequiredLiveData = MutableLiveData<Boolean>()
    val verificationRequiredLiveData: LiveData<Boolean> get() = _verificationRequiredLiveData

    var firstDigit = ""
    var secondDigit = ""
    var thirdDigit = ""
    var fourthDigit = ""

    /**
     * Only Success changes the status; both failure kinds set an error text and leave the status
     * as it was.
     */
    fun verify(email: String, otp: String) {
        viewModelScope.launch {
            when (authRepo.verify(email = email, code = otp)) {
                is ApiResult.Error -> _errorMessage.value =
                    "Something went wrong, Please try again"
                ApiResult.NetworkError -> _errorMessage.value = "No network connection"
                is ApiResult.Success -> {
                    LOG.e("Verification", "Response view model")
                    _verificationStatus.value = VerificationStatus.Success
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher. A Success result sets nothing, so the only visible effects are
     * the progress flag and, on failure, an error text.
     */
    fun resendVerificationCode(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _showProgress.value = true
            when (authRepo.resendVerificationCode(email)) {
                is ApiResult.Error -> _errorMessage.value =
                    "Something went wrong, Please try again"
                ApiResult.NetworkError -> _errorMessage.value = "No network connection"
                is ApiResult.Success -> Unit
            }
            _showProgress.value = false
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }


    /**
     * Passes only when every field holds at least one character; for example "1", "2", "", "4"
     * fails and sets the error.
     */
    fun isValidOtp(): Boolean {
        if (firstDigit.isNotEmpty() && secondDigit.isNotEmpty() && thirdDigit.isNotEmpty() && fourthDigit.isNotEmpty()) {
            return true
        }
        _errorMessage.value = "Please enter valid OTP"
        return false
    }

    /**
     * Joins the fields in order, so "1", "2", "3", "4" gives "1234".
     */
    fun getEnteredOtp(): String {
        return "$firstDigit$secondDigit$thirdDigit$fourthDigit"
    }

    /**
     * Returns the status to Nothing so observers stop seeing the previous outcome.
     */
    fun clearMessage() {
        _verificationStatus.value = VerificationStatus.Nothing
    }

}
