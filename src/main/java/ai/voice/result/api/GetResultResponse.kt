/*
 * Models the results reply: Gson fills the "results" array on top of the shared BaseResponse
 * fields.
 */
package ai.voice.result.api

import ai.voice.common.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class GetResultResponse(@SerializedName("results") val results: List<Result>) : BaseResponse() {
    /**
     * Each entry later becomes one GeneratedAudio.
     */
    data class Result(
        @SerializedName("avatar") val avatar: String,
        @SerializedName("id") val id: Long,
        @SerializedName("url") val url: String,
        @SerializedName("voiceId") val voiceId: Long
    )
}
