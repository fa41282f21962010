package ai.voice.auth.repo

import ai.voice.auth.api.LoginApiService
import ai.voice.auth.api.model.ForgotPasswordRequest
import ai.voice.auth.api.model.LoginRequest
import ai.voice.auth.api.model.LoginResponse
import ai.voice.auth.api.model.LoginWithEmailRequest
import ai.voice.auth.api.model.RegistrationRequest
import ai.voice.auth.api.model.RegistrationResponse
import ai.voice.auth.api.model.VerificationRequest
import ai.voice.common.data.AppPrefs
import ai.voice.common.network.ApiHelper
import ai.voice.common.network.ApiResult
import ai.voice.common.network.AppUtils
import ai.voice.common.network.BaseResponse
import ai.voice.common.network.NetworkObjectProvider

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository class for handling login-related operations.
 * Manages communication with the login API and local data storage.
 *
 * @property context Application context injected via Hilt.
 * @property apiHelper Helper for making safe API calls.
 * @property appPrefs Preferences manager for storing app data.
 */
class LoginRepo @Inject constructor(
    @ApplicationContext private val context: Context,
    private val apiHelper: ApiHelper,
    private val appPrefs: AppPrefs
) {
    /** Retrofit service interface for login operations. */
    internal val loginService = NetworkObjectProvider.getRetrofit().create(LoginApiService::class.java)
    /**
     * Email, registration, verification and password-reset calls go through loginRetrofit, while
     * device login uses the shared retrofit instance.
     */
    private val loginWebService = NetworkObjectProvider.getLoginRetrofit().create(LoginApiService::class.java)

    /**
     * Attempts to log in with device information gathered from AppUtils.
     *
     * @return ApiResult containing LoginResponse if successful.
     */
    suspend fun login(): ApiResult<LoginResponse> =
        withContext(Dispatchers.IO) {
            // Use AppUtils to fetch device and app details
            val loginRequest = if (context == null) {
                LoginRequest()
            } else {
                val appDetails = AppUtils.getAppDetails(context, appPrefs)
                // If app details cannot be gathered, a default LoginRequest is sent instead.
                appDetails?.let {
                    // Fall back to a freshly fetched ad id when none is stored
                    var adId = it.adId
                    if (adId.isNullOrBlank()) {
                        // A fetched ad id is saved to prefs so later logins reuse it. When none
                        // can be fetched, an empty string is sent and stored, and because blank
                        // counts as missing, the next login tries fetching again.
                        adId = AppUtils.getAdId(context) ?: ""
                        appPrefs.adId = adId
                    }
                    LoginRequest(
                        it.packageName,
                        it.versionName,
                        it.osVersion,
                        2,
                        it.androidId,
                        adId,
                        it.locale,
                        it.deviceName
                    )
                } ?: LoginRequest()
            }

            // Safe API call
            val result = apiHelper.safeApiCall { loginService.login(loginRequest) }

            // Store token if login successful
            if (result is ApiResult.Success) {
                if (result.data.to != null) {
                    if (result.data.result == "success") {
                        // The token is replaced only when the response has a non-null "to" and
                        // result equals "success"; on any other outcome the previously stored
                        // token is kept.
                        appPrefs.token = result.data.to
                    }
                }
            }

            result
        }

    suspend fun loginWithEmail(email: String, password: String): ApiResult<out BaseResponse> {
        // The request carries the token stored by login(), so that call must succeed first to send
        // a current token.
        val request = LoginWithEmailRequest(
            token = appPrefs.token,
            email = email,
            password = password
        )

        val response = apiHelper.safeApiCall { loginWebService.loginWithEmail(request) }

        if (response is ApiResult.Success) {
            if (response.data.result == "success") {
            }
        }
        return response
    }

    suspend fun getAuthKey() : String{
        return appPrefs.token
    }
    
    suspend fun register(
        userName: String,
        email: String,
        password : String,
    ): ApiResult<RegistrationResponse> {

        val request = RegistrationRequest(
            token = appPrefs.token,
            userName = userName,
            email = email,
            password = password
        )
        return apiHelper.safeApiCall { loginWebService.register(request) }
    }

    suspend fun verify(
        email: String,
        code: String,
    ): ApiResult<out BaseResponse> {

        val request = VerificationRequest(
            token = appPrefs.token,
            email = email,
            code = code
        )
        return apiHelper.safeApiCall { loginWebService.verify(request) }
    }

    suspend fun forgotPassword(
        email: String
    ): ApiResult<out BaseResponse> {

        // The body carries only the email.
        val request = ForgotPasswordRequest(
            email = email
        )
        return apiHelper.safeApiCall { loginWebService.forgotPassword(request) }
    }

    suspend fun resendVerificationCode(email: String): ApiResult<out BaseResponse> {
        // Resending reuses the forgot-password request shape, with only the email.
        val request = ForgotPasswordRequest(
            email = email
        )
        return apiHelper.safeApiCall { loginWebService.resendVerificationCode(request) }
    }
}
