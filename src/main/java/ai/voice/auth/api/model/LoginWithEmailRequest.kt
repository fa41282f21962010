/*
 * Carries email sign-in details, with the token sent under the JSON key "to".
 */
package ai.voice.auth.api.model

import com.google.gson.annotations.SerializedName

data class LoginWithEmailRequest(
    @SerializedName("to") val token: String,
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)
