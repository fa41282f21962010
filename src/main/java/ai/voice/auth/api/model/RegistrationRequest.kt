/*
 * Sign-up body, where Gson sends the token as "to" and the other three fields under their own
 * names.
 */
package ai.voice.auth.api.model

import com.google.gson.annotations.SerializedName

data class RegistrationRequest(
    @SerializedName("to") val token: String,
    @SerializedName("userName") val userName: String,
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)
