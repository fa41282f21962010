package ai.voice.auth.api.model

import com.google.gson.annotations.SerializedName

/**
 * The verification code goes out under the JSON key "code".
 */
data class VerificationRequest(
    @SerializedName("to") val token: String,
    @SerializedName("email") val email: String,
    @SerializedName("code") val code: String
)
