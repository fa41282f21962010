/*
 * Retrofit interface whose suspend calls POST a request body to paths relative to the Retrofit
 * base URL.
 */
package ai.voice.result.api

import ai.voice.common.network.BaseResponse
import ai.voice.onboarding.voiceselection.api.DeleteResultRequest
import ai.voice.onboarding.voiceselection.api.GetResultRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface VoiceService {

    @POST("DeleteResult")
    suspend fun deleteResult(@Body data: DeleteResultRequest): BaseResponse

    /**
     * Returns the list that toGeneratedAudio maps into models.
     */
    @POST("GetResults")
    suspend fun getResults(@Body data: GetResultRequest): GetResultResponse

}
