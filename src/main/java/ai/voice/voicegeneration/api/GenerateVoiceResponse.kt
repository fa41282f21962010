package ai.voice.voicegeneration.api

import ai.voice.common.network.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * resetIn is in milliseconds: with code 107 it is the time until the free quota resets.
 */
data class GenerateVoiceResponse(
    @SerializedName("resetIn")
    val resetIn: Long = 0,
    @SerializedName("conversions")
    val conversions: List<Conversion>? = null
) : BaseResponse() {
    data class Conversion(
        @SerializedName("id")
        val id: Long,
        @SerializedName("url")
        val url: String?,
        @SerializedName("avatar")
        val avatar: String?
    )
}
