package ai.voice.onboarding.voiceselection.api

import com.google.gson.annotations.SerializedName

/**
 * Request body for GetVoices API
 */
data class GetVoicesRequest(
    @SerializedName("to")
    val to: String,

    @SerializedName("page")
    val page: Int = 0,

    @SerializedName("categoryId")
    val categoryId: Long = 0L,

    @SerializedName("term")
    val term: String = ""
)
