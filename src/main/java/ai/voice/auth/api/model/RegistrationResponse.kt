/*
 * Parses the registration reply, where verify is -1 when built in Kotlin without a value.
 */
package ai.voice.auth.api.model

import ai.voice.common.network.BaseResponse
import com.google.gson.annotations.SerializedName

data class RegistrationResponse(
    @SerializedName("verify") val verify: Int = -1
): BaseResponse()
