package ai.voice.auth.api.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the forgot-password and resend-verification calls: only the e-mail address.
 */
data class ForgotPasswordRequest(
    @SerializedName("email") val email: String
)
