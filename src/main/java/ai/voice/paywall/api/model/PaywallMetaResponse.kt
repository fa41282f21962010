/*
 * Model of getMeta's reply; meta is the one field without a default, and it arrives as a plain
 * String under key p.
 */
package ai.voice.paywall.api.model

import com.google.gson.annotations.SerializedName

data class PaywallMetaResponse(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("p")
    val meta: String,
    @SerializedName("pro")
    val pro: Int = 0,
    @SerializedName("killpro")
    val killPro: Int = 0,
    @SerializedName("spwe")
    val spwe: String = "",
    @SerializedName("spw")
    val spw: String = "",
)
