/*
 * Parses the reply to an email login on top of BaseResponse, with verify and tokens as integers
 * and loginLink as a string.
 */
package ai.voice.auth.api.model

import ai.voice.common.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class LoginWithEmailResponse(
    @SerializedName("verify") val verify: Int,
    @SerializedName("loginLink") val loginLink: String,
    @SerializedName("tokens") val tokens: Int
) : BaseResponse()
