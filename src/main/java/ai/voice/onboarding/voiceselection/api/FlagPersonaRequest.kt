/*
 * Gson body sent by flagPersona; id falls back to zero when the caller omits it.
 */
package ai.voice.onboarding.voiceselection.api

import com.google.gson.annotations.SerializedName

data class FlagPersonaRequest(
    @SerializedName("to") val to: String,
    @SerializedName("id") val id: Long = 0L
)
