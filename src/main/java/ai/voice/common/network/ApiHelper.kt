/*
 * Turns suspending API calls into ApiResult values and adds a one-time session recovery.
 * safeApiCall runs a call on the IO dispatcher after a connectivity check and converts exceptions
 * into results. apiWithLoginCheck reads the response body and, for an "error" result with code
 * 200, calls refreshToken, which logs in and saves the new token to AppPrefs before the original
 * call is retried once.
 */
package ai.voice.common.network

import ai.voice.auth.api.LoginApiService
import ai.voice.auth.api.model.LoginRequest
import ai.voice.auth.api.model.LoginResponse
import ai.voice.common.data.AppPrefs
import ai.voice.common.di.RetrofitMobile
import ai.voice.util.LOG
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Retrofit

@Singleton
class ApiHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appPrefs: AppPrefs,
    @RetrofitMobile private val retrofit: Retrofit
) {
    private val loginService: LoginApiService = retrofit.create(LoginApiService::class.java)

    /**
     * Requires call to return a BaseResponse subtype, because a Success value is cast to it.
     */
    suspend fun <T : Any> apiWithLoginCheck(call: suspend () -> T): ApiResult<T> {

        // Try the main API call first
        val result = safeApiCall { call() }

        // If main call fails, return immediately
        if (result !is ApiResult.Success) return result

        // Check if it's an error response from API (result = "error")
        val response = result.data as BaseResponse
        // A Success can still hold an API failure in its body, so result and code decide the
        // outcome here.
        if (response.result == "error") {
            when (response.code) {
                // An "error" result with code 200 asks for a token refresh
                200 -> return refreshToken().let { refreshResult ->
                    if (refreshResult !is ApiResult.Success) {
                        // If the refresh call itself failed, the original error body is returned
                        // as a Success.
                        result
                    } else if (refreshResult.data.result == "success") {
                        // If refresh succeeded, retry the main call ONCE
                        safeApiCall { call() } // Retry original call
                    } else {
                        // The refresh reached the server but did not succeed, so the original
                        // response's message and code form the Error.
                        ApiResult.Error(IOException(response.message), response.code)
                    }
                }

                // Code 107 goes back as a Success, so the caller must inspect the body.
                107 -> return result

                else -> return ApiResult.Error(IOException(response.message), response.code)
            }
        }

        // If everything is fine, return original result
        return result
    }

    suspend fun <T : Any> safeApiCall(call: suspend () -> T): ApiResult<T> {
        return withContext(Dispatchers.IO) {
            try {
                // Offline devices get NetworkError without call running.
                if (!AppUtils.isNetworkAvailable(context)) {
                    return@withContext ApiResult.NetworkError
                }
                val result = call()
                return@withContext ApiResult.Success(result)
            } catch (e: Exception) {
                // HTTP failures keep their status, I/O failures count as NetworkError, and other
                // exceptions become Error with the default 520 status.
                val errorResult = when (e) {
                    is HttpException -> ApiResult.Error(e, e.code())
                    is IOException -> ApiResult.NetworkError
                    else -> ApiResult.Error(null)
                }
                e.printStackTrace()
                LOG.e("API ERROR", "Error happened in making api call : $errorResult")
                errorResult
            }
        }
    }

    suspend fun refreshToken(): ApiResult<LoginResponse> {
        return withContext(Dispatchers.IO) {
            val loginRequest = if (context == null) {
                LoginRequest()
            } else {
                AppUtils.getAppDetails(context, appPrefs)?.let { details ->
                    LoginRequest(
                        details.packageName,
                        details.versionName,
                        details.osVersion,
                        2,
                        details.androidId,
                        details.adId.let { currentAdId ->
                            if (currentAdId.isNullOrBlank()) {
                                // A blank stored ad id is fetched and saved to AppPrefs, or an
                                // empty string is used when none is found.
                                val adId = AppUtils.getAdId(context) ?: ""
                                appPrefs.adId = adId
                                adId
                            } else {
                                currentAdId
                            }
                        },
                        details.locale,
                        details.deviceName
                    )
                } ?: LoginRequest()
            }

            val loginResult = safeApiCall { loginService.login(loginRequest) }

            // Token and categories are saved only when the body has a non-null to and its result
            // is "success".
            if (loginResult is ApiResult.Success) {
                loginResult.data.to?.let { newToken ->
                    if (loginResult.data.result == "success") {
                        appPrefs.token = newToken
                        appPrefs.categories = loginResult.data.categories
                    }
                }
            }

            // Returned in every case so apiWithLoginCheck can decide whether to retry.
            loginResult
        }
    }
}
