/*
 * Gson model of paywall display settings: the purchase to offer and its text, a video with
 * thumbnail, and how the close and back controls behave.
 */
package ai.voice.paywall.api.model

import com.google.gson.annotations.SerializedName

data class PaywallMeta(
    @SerializedName("closeFadeS")
    val closeFadeS: Int,
    @SerializedName("purchaseId")
    val purchaseId: String,
    @SerializedName("purchaseInterval")
    val purchaseInterval: String,
    @SerializedName("purchaseText")
    val purchaseText: String,
    @SerializedName("showClose")
    val showClose: Int,
    @SerializedName("backButtonBlocked")
    val backButtonBlocked: Int,
    @SerializedName("showOnLaunch")
    val showOnLaunch: Int,
    @SerializedName("videoThumbnail")
    val videoThumbnail: String,
    @SerializedName("videoUrl")
    val videoUrl: String
)
