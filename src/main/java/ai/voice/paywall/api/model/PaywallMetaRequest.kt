/*
 * Body for getMeta; every field has a default, so callers can set only some of them.
 */
package ai.voice.paywall.api.model

import com.google.gson.annotations.SerializedName

/**
 * Several Kotlin names differ from their JSON keys: pg goes out as pa, cl as c, lo as locale and
 * dm as model.
 */
data class PaywallMetaRequest(
    @SerializedName("pa")
    val pg: String = "",
    @SerializedName("av")
    val av: String = "",
    @SerializedName("ov")
    val ov: String = "",
    @SerializedName("c")
    val cl: Int = 2,
    @SerializedName("ui")
    val ui: String = "",
    @SerializedName("ai")
    val ai: String = "",
    @SerializedName("locale")
    val lo: String = "",
    @SerializedName("model")
    val dm: String = "",
)
