/*
 * Retrofit call that posts a ValidateMobileRequest as JSON to ValidateSubscription and returns the
 * shared BaseResponse.
 */
package ai.voice.paywall.api

import ai.voice.common.network.BaseResponse
import ai.voice.paywall.api.model.ValidateMobileRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface PaywallMobileApiService {
    @POST("ValidateSubscription")
    suspend fun validateSub(@Body data: ValidateMobileRequest): BaseResponse
}
