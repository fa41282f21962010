/*
 * Drives the sign-in screen: callers fill userIdOrEmail and passWord, validateSignInData checks
 * them, and loginWithEmail sends credentials to AuthRepo on the IO dispatcher. Outcomes leave
 * through three StateFlows, loginStatus, showProgress and errorMessage, which clearMessage and
 * clearError reset once handled.
 */
package ai.voice.auth.ui

import ai.voice.auth.repo.AuthRepo
import ai.voice.common.network.ApiResult
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SigninViewModel @Inject constructor(
    private val authRepo: AuthRepo
): ViewModel() {

    private val _loginStatus = MutableStateFlow<LoginStatus>(LoginStatus.Nothing)
    val loginStatus: StateFlow<LoginStatus> = _loginStatus

    private val _showProgress = MutableStateFlow(false)
    val showProgress: StateFlow<Boolean> = _showProgress

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    /**
     * Read only by validateSignInData; loginWithEmail takes its credentials as arguments.
     */
    var userIdOrEmail : String = ""
    var passWord : String = ""


    fun loginWithEmail(email: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _showProgress.value = true
            // Credentials are trimmed here, but VerificationRequired receives the untrimmed email.
            val result = authRepo.loginWithEmail(email.trim(), password.trim())
            when(result) {
                is ApiResult.Success -> {
                    // verify: 0 = logged in, 1 = account still needs verification
                    if(result.data.verify == 0) {
                        _loginStatus.value = LoginStatus.Success
                    } else if(result.data.verify == 1) {
                        _loginStatus.value = LoginStatus.VerificationRequired(email)
                    }
                }
                is ApiResult.Error -> {
                    // A null exception posts nothing; a null message posts an empty string.
                    result.exception?.let {
                        _errorMessage.value = it.message ?: ""
                    }
                }
                is ApiResult.NetworkError -> { _errorMessage.value = "No network connection" }
            }
            // Reached after every branch, including a verify value other than 0 or 1, which sets
            // no status.
            _showProgress.value = false
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }

    fun validateSignInData() : Boolean {
        return when {
            userIdOrEmail.isEmpty() -> {
                _errorMessage.value = "User name or Email id can not be empty"
                false
            }
            // Checks stop at the first failure; input containing "@" must match an email pattern,
            // e.g. "bob@" fails, while "bob" passes as a user name.
            userIdOrEmail.contains("@") && !Patterns.EMAIL_ADDRESS.matcher(userIdOrEmail.trim()).matches() -> {
                _errorMessage.value = "Please enter correct Email id"
                false
            }
            passWord.isEmpty() -> {
                _errorMessage.value = "Please enter password"
                false
            }
            else -> true
        }
    }

    /**
     * StateFlow skips values equal to its current one, so without this reset an identical later
     * status would not be emitted.
     */
    fun clearMessage() {
        _loginStatus.value = LoginStatus.Nothing
    }
}
