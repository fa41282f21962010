/*
 * Gson request body carrying just one field, serialized under the JSON key to.
 */
package ai.voice.onboarding.voiceselection.api

import com.google.gson.annotations.SerializedName

data class GetResultRequest(
    @SerializedName("to") val to: String
)
