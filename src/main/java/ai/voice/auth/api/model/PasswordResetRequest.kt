/*
 * Request body holding just the e-mail address, serialized under the key email.
 */
package ai.voice.auth.api.model

import com.google.gson.annotations.SerializedName

data class PasswordResetRequest(
    @SerializedName("email") val email: String
)
