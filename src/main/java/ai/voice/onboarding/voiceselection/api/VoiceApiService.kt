/*
 * Retrofit interface whose suspend methods POST Gson request bodies as JSON and return parsed
 * responses, so callers must invoke them from a coroutine.
 */
package ai.voice.onboarding.voiceselection.api

import ai.voice.common.network.BaseResponse
import ai.voice.voiceselection.api.GetVoicesResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface VoiceApiService {
    @Headers("Content-Type: application/json")
    @POST("GetVoices")
    suspend fun getVoices(@Body request: GetVoicesRequest): GetVoicesResponse

    /**
     * Returns the shared BaseResponse type rather than a response type specific to this endpoint.
     */
    @Headers("Content-Type: application/json")
    @POST("FlagPersona")
    suspend fun flagPersona(@Body request: FlagPersonaRequest): BaseResponse
}
