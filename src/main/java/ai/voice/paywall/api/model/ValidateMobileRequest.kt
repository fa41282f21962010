/*
 * Body for validateSub; cl defaults to 2, as in PaywallMetaRequest.
 */
package ai.voice.paywall.api.model

import com.google.gson.annotations.SerializedName

data class ValidateMobileRequest(
    @SerializedName("receipt")
    val receipt: String,
    @SerializedName("to")
    val to: String,
    @SerializedName("cl")
    val cl: Int = 2,
)
