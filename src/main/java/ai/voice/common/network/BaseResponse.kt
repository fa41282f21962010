/*
 * Gson-mapped base for server replies with code, result and message, plus two status strings.
 */
package ai.voice.common.network

import com.google.gson.annotations.SerializedName

open class BaseResponse {
    @SerializedName("code")
    var code = 0

    @SerializedName("result")
    var result = ""

    @SerializedName("message")
    var message = ""
}

const val SUCCESS = "success"
const val ERROR = "error"
