/*
 * Retrofit service that declares the auth endpoints for email login, login, registration, email
 * verification, logout, resending a verification code, forgot password and password reset. Each
 * one is a suspend POST that serializes its request object as the JSON body and declares JSON
 * content and accept headers. Callers invoke these from a coroutine and get the parsed response
 * object back.
 */
package ai.voice.auth.api

import ai.voice.auth.api.model.ForgotPasswordRequest
import ai.voice.auth.api.model.LoginRequest
import ai.voice.auth.api.model.LoginResponse
import ai.voice.auth.api.model.LoginWithEmailRequest
import ai.voice.auth.api.model.LoginWithEmailResponse
import ai.voice.auth.api.model.LogoutRequest
import ai.voice.auth.api.model.PasswordResetRequest
import ai.voice.auth.api.model.RegistrationRequest
import ai.voice.auth.api.model.RegistrationResponse
import ai.voice.auth.api.model.VerificationRequest
import ai.voice.common.network.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The paths have no leading slash, so Retrofit resolves them against the base URL's path, e.g. a
 * base ending in "/api/" plus "Authenticate" gives ".../api/Authenticate".
 */
interface LoginApiService {
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Because this is a suspend function that returns a body type, a non-2xx response is thrown as
     * an HttpException instead of being returned.
     */
    @POST("Authenticate")
    suspend fun loginWithEmail (
        @Body loginRequest: LoginWithEmailRequest
    ): LoginWithEmailResponse

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("login")
    suspend fun login (
        @Body loginRequest: LoginRequest
    ): LoginResponse

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("Register")
    suspend fun register (
        @Body registrationRequest: RegistrationRequest
    ): RegistrationResponse

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("VerifyEmail")
    suspend fun verify (
        @Body verificationRequest: VerificationRequest
    ): BaseResponse

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("Logout")
    suspend fun logout (
        @Body request: LogoutRequest
    ): BaseResponse

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("mobile/resend-verification")
    suspend fun resendVerificationCode(
        @Body forgotPasswordRequest: ForgotPasswordRequest
    ): BaseResponse

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("mobile/verify-email")
    suspend fun forgotPassword (
        @Body forgotPasswordRequest: ForgotPasswordRequest
    ): BaseResponse

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("mobile/verify-email")
    suspend fun passwordReset (
        @Body request: PasswordResetRequest
    ): BaseResponse
}
