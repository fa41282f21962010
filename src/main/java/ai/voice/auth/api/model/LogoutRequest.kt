/*
 * Logout body holding only the token, written under the JSON key "to".
 */
package ai.voice.auth.api.model

import com.google.gson.annotations.SerializedName

data class LogoutRequest(
    @SerializedName("to") val token: String
)
