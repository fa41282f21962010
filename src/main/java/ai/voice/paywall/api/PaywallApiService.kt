/*
 * Declares two Retrofit POST calls to the paywall backend, each sending its request object as the
 * JSON body.
 */
package ai.voice.paywall.api

import ai.voice.common.network.BaseResponse
import ai.voice.paywall.api.model.PaywallMetaRequest
import ai.voice.paywall.api.model.PaywallMetaResponse
import ai.voice.paywall.api.model.ValidateRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface PaywallApiService {
    /**
     * Both are suspend functions, so callers must invoke them from a coroutine.
     */
    @POST("lja/lgn")
    suspend fun getMeta(@Body data: PaywallMetaRequest): PaywallMetaResponse

    @POST("lja/validate")
    suspend fun validate(@Body data: ValidateRequest): BaseResponse
}
