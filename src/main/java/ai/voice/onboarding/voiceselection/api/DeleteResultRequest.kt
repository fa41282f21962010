/*
 * Gson request body whose two required fields serialize under the JSON keys to and id.
 */
package ai.voice.onboarding.voiceselection.api

import com.google.gson.annotations.SerializedName

data class DeleteResultRequest(
    @SerializedName("to") val to: String,
    @SerializedName("id") val id: Long
)
