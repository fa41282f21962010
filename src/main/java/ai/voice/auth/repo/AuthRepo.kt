/*
 * Wraps the login web service and keeps the session state in AppPrefs in step with the server's
 * answers. login() builds a device-identity request and stores the token it gets back. Email
 * login, registration, verification and logout send that stored token and set the logged-in flag
 * when they succeed; email login, registration and logout then call login() again. Password reset
 * and code resend go through safeApiCall and store nothing. The LiveData getters at the end only
 * read from AppPrefs.
 */
package ai.voice.auth.repo

import ai.voice.auth.api.LoginApiService
import ai.voice.auth.api.model.ForgotPasswordRequest
import ai.voice.auth.api.model.LoginRequest
import ai.voice.auth.api.model.LoginResponse
import ai.voice.auth.api.model.LoginWithEmailRequest
import ai.voice.auth.api.model.LoginWithEmailResponse
import ai.voice.auth.api.model.LogoutRequest
import ai.voice.auth.api.model.RegistrationRequest
import ai.voice.auth.api.model.RegistrationResponse
import ai.voice.auth.api.model.VerificationRequest
import ai.voice.common.data.AppPrefs
import ai.voice.common.di.RetrofitMobile
import ai.voice.common.network.ApiHelper
import ai.voice.common.network.ApiResult
import ai.voice.common.network.AppUtils
import ai.voice.common.network.BaseResponse
import android.content.Context
import androidx.lifecycle.LiveData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

class AuthRepo @Inject constructor(
	@param:ApplicationContext private val context: Context,
	private val apiHelper: ApiHelper,
	@RetrofitMobile retrofit: Retrofit,
	private val appPrefs: AppPrefs,
) {

	/**
	 * Built from the Retrofit injected with the RetrofitMobile qualifier; the Retrofit itself is
	 * not kept as a field.
	 */
	private val loginService = retrofit.create(LoginApiService::class.java)

	/**
	 * Logs in with the device's identity fields and, on success, stores the issued token,
	 * categories and web pro flag in [AppPrefs].
	 *
	 * A missing or blank advertising id is fetched again and written back to [AppPrefs].
	 */
	suspend fun login(): ApiResult<LoginResponse> = withContext(Dispatchers.IO) {
		// context is a non-null parameter, so the outer let always runs. A null from getAppDetails
		// falls back to LoginRequest() with its default values. A null fetched ad id is stored and
		// sent as an empty string.
		val request = context?.let { ctx ->
			AppUtils.getAppDetails(ctx, appPrefs)?.let { details ->
				LoginRequest(
					packageName = details.packageName,
					version = details.versionName,
					os = details.osVersion,
					type = 2,
					deviceId = details.androidId,
					advId = details.adId?.takeIf { it.isNotBlank() }
						?: AppUtils.getAdId(ctx).orEmpty().also { appPrefs.adId = it },
					language = details.locale,
					deviceName = details.deviceName,
				)
			}
		} ?: LoginRequest()

		val response = apiHelper.safeApiCall { loginService.login(request) }
		// Prefs change only when the call succeeded, to is non-null and result equals the literal
		// success; in every other case the response is returned unchanged for the caller to
		// handle.
		if (response is ApiResult.Success
			&& response.data.to != null
			&& response.data.result == "success"
		) {
			appPrefs.token = response.data.to
			appPrefs.categories = response.data.categories
			// A pro value of 1 passes true; any other value, including 0, passes false.
			appPrefs.setProFromWeb(response.data.pro == 1)
		}
		response
	}

	/**
	 * A success with verify 0 logs the user in at once; any other verify value leaves isLoggedIn
	 * unchanged.
	 */
	suspend fun loginWithEmail(
		email: String,
		password: String,
	): ApiResult<LoginWithEmailResponse> = apiHelper.apiWithLoginCheck {
		loginService.loginWithEmail(
			LoginWithEmailRequest(token = appPrefs.token, email = email, password = password)
		)
	}.also { response ->
		if (response is ApiResult.Success
			&& response.data.result == "success"
			&& response.data.verify == 0
		) {
			appPrefs.isLoggedIn = true
			// Re-run login() to refresh the token and categories for the logged-in session.
			login()
		}
	}

	/**
	 * Reads the stored token with no network call, so it holds whatever login() last saved.
	 */
	suspend fun getAuthKey(): String {
		return appPrefs.token
	}

	suspend fun register(
		userName: String,
		email: String,
		password: String,
	): ApiResult<RegistrationResponse> = apiHelper.apiWithLoginCheck {
		loginService.register(
			RegistrationRequest(
				token = appPrefs.token,
				userName = userName,
				email = email,
				password = password,
			)
		)
	}.also { response ->
		if (response is ApiResult.Success
			&& response.data.result == "success"
			&& response.data.verify == 0
		) {
			appPrefs.isLoggedIn = true
			// Re-run login() to refresh the token and categories for the logged-in session.
			login()
		}
	}

	/**
	 * Any Success sets isLoggedIn, with no check of result or verify, unlike email login and
	 * registration.
	 */
	suspend fun verify(
		email: String,
		code: String,
	): ApiResult<out BaseResponse> = apiHelper.apiWithLoginCheck {
		loginService.verify(
			VerificationRequest(
				token = appPrefs.token,
				email = email,
				code = code,
			)
		)
	}.also { response ->
		if (response is ApiResult.Success) {
			appPrefs.isLoggedIn = true
		}
	}

	suspend fun forgotPassword(
		email: String,
	): ApiResult<out BaseResponse> = apiHelper.safeApiCall {
		loginService.forgotPassword(
			ForgotPasswordRequest(email = email)
		)
	}

	suspend fun resendVerificationCode(
		email: String,
	): ApiResult<out BaseResponse> = apiHelper.safeApiCall {
		loginService.resendVerificationCode(
			ForgotPasswordRequest(email = email)
		)
	}

	/**
	 * A failed logout leaves isLoggedIn as it was and skips the guest login.
	 */
	suspend fun logout() {
		apiHelper.apiWithLoginCheck {
			loginService.logout(LogoutRequest(token = appPrefs.token))
		}.also { response ->
			if (response is ApiResult.Success) {
				appPrefs.isLoggedIn = false
				// Re-run login() to obtain fresh guest credentials.
				login()
			}
		}
	}

	/**
	 * Read-only views over AppPrefs; nothing in this class writes to them directly.
	 */
	fun isLoggedInLiveData(): LiveData<Boolean> = appPrefs.isLoggedInLiveData
	fun isProUser(): LiveData<Boolean> = appPrefs.isProUserLiveData
	fun isProUserFromWeb(): LiveData<Boolean> = appPrefs.isProUserFromWebLiveData
	fun haveSubscription(): LiveData<Boolean> = appPrefs.hasSubscriptionLiveData
}
