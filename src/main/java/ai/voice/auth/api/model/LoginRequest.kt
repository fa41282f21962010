package ai.voice.auth.api.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so an empty LoginRequest() still sends every key, with cl as 2.
 */
data class LoginRequest(
    @SerializedName("pg") val pg: String = "",
    @SerializedName("av") val av: String = "",
    @SerializedName("ov") val ov: String = "",
    @SerializedName("cl") val cl: Int = 2,
    @SerializedName("ui") val ui: String = "",
    @SerializedName("ai") val ai: String = "",
    @SerializedName("lo") val lo: String = "",
    @SerializedName("dm") val dm: String = ""
)
