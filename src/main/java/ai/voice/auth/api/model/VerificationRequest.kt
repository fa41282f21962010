package ai.voice.auth.api.model

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin property `password` goes out under the JSON key "code".
 */
data class VerificationRequest(
    @SerializedName("to") val to: String,
    @SerializedName("email") val email: String,
    @SerializedName("code") val password: String
)
