/*
 * Holds the body of a login call, which Gson writes under the short keys named in each
 * @SerializedName.
 */
package ai.voice.auth.api.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a no-argument call gives empty strings and a type of 2.
 */
data class LoginRequest(
    @SerializedName("pg") val packageName: String = "",
    @SerializedName("av") val version: String = "",
    @SerializedName("ov") val os: String = "",
    @SerializedName("cl") val type: Int = 2,
    @SerializedName("ui") val deviceId: String = "",
    @SerializedName("ai") val advId: String = "",
    @SerializedName("lo") val language: String = "",
    @SerializedName("dm") val deviceName: String = ""
)
