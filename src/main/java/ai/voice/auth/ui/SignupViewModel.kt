/*
 * Drives the sign-up screen. The screen writes the four form fields and calls validateSignUpData,
 * then calls register if validation passes. It observes three flows: progress, error text and
 * registration outcome. Validation and registration share the error flow, which holds one message
 * until clearError sets it back to null.
 */
package ai.voice.auth.ui

import ai.voice.auth.api.model.RegistrationResponse
import ai.voice.auth.repo.AuthRepo
import ai.voice.common.network.ApiResult
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SignupViewModel @Inject constructor(
    private val authRepo: AuthRepo,
) : ViewModel() {
    /**
     * Starts at Nothing, and no failure path changes it, so observers see an outcome only after a
     * successful response.
     */
    private val _registrationStatus = MutableStateFlow<RegistrationStatus>(RegistrationStatus.Nothing)
    val registrationStatus: StateFlow<RegistrationStatus> get() = _registrationStatus

    private val _showProgress = MutableStateFlow(false)
    val showProgress: StateFlow<Boolean> get() = _showProgress

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> get() = _errorMessage

    /**
     * These form fields are written by the screen and read only by validateSignUpData; register
     * takes its values as arguments instead.
     */
    var userName = ""
    var email = ""
    var passWord = ""
    var confirmPassword = ""

    fun register(userName: String, email: String, password: String) {
        viewModelScope.launch {
            // The progress flag is raised before the repository call and lowered only after the
            // result has been mapped.
            _showProgress.value = true
            val result: ApiResult<RegistrationResponse> =
                authRepo.register(userName = userName, email = email, password = password)
            when (result) {
                is ApiResult.Success -> {
                    // A verify value of 0 completes registration, and 1 moves to verification
                    // carrying the email passed to register. Any other value leaves the status
                    // unchanged.
                    if (result.data.verify == 0) {
                        _registrationStatus.value = RegistrationStatus.Success
                    } else if (result.data.verify == 1) {
                        _registrationStatus.value =
                            RegistrationStatus.VerificationRequired(email)
                    }
                }
                is ApiResult.NetworkError -> _errorMessage.value = "No network connection"
                is ApiResult.Error -> {
                    // Uses the exception text when it is non-empty and falls back to the generic
                    // message when it is null or empty.
                    if (result.exception?.message.isNullOrEmpty().not()) {
                        _errorMessage.value = result.exception?.message
                    } else {
                        _errorMessage.value = "Something went wrong, Please try again"
                    }
                }
                else -> {
                    _errorMessage.value = "Something went wrong, Please try again"
                }
            }
            _showProgress.value = false
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one message is
     * set. Lengths count characters: "alice" fails and "alice1" passes. Email format is matched
     * against the platform email pattern.
     */
    fun validateSignUpData(): Boolean {
        if (userName.isEmpty()) {
            _errorMessage.value = "Please enter user name"
            return false
        } else if (userName.length < 6) {
            _errorMessage.value = "User name must be 6 digit"
            return false
        } else if (email.isEmpty()) {
            _errorMessage.value = "Please enter Email id"
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _errorMessage.value = "Please enter correct Email id"
            return false
        } else if (passWord.isEmpty()) {
            _errorMessage.value = "Please enter password"
            return false
        } else if (passWord.length < 6) {
            _errorMessage.value = "Password must be 6 digit"
            return false
        } else if (confirmPassword.isEmpty()) {
            _errorMessage.value = "Please enter confirm password"
            return false
        } else if (confirmPassword != passWord) {
            _errorMessage.value = "Confirm password not matched with password"
            return false
        }

        return true
    }
}
