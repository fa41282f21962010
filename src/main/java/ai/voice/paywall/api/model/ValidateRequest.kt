/*
 * Body for validate; receipt is sent under the key re.
 */
package ai.voice.paywall.api.model

import com.google.gson.annotations.SerializedName

data class ValidateRequest(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("re")
    val receipt: String = ""
)
