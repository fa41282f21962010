/*
 * Gson request body where only to is required; id, format and audio fall back to zero or empty
 * defaults when omitted.
 */
package ai.voice.onboarding.voiceselection.api

import com.google.gson.annotations.SerializedName

data class GenerateVoiceRequest(
    @SerializedName("to") val to: String,
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("format") val format: Int = 0,
    @SerializedName("audio") val audio: String = ""
)
