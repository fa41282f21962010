package ai.voice.voicegeneration.api

import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Uploads the recorded audio as a multipart form; the other parts go through the Gson converter,
 * so the token string is sent in JSON quotes.
 */
interface GenerateVoiceService {
    @Multipart
    @POST("GenerateVoice")
    suspend fun uploadFile(
        @Part("to") token: String,
        @Part("id") id: Long,
        @Part("format") format: Int,
        @Part("pitch") pitch: Int,
        @Part audio: MultipartBody.Part
    ): GenerateVoiceResponse
}
