/*
 * Holds one page of voices as parsed by Gson, with a morePages number and the voice list, and
 * turns that list into VoiceSelectionModel items, one per voice, in the same order.
 */
package ai.voice.voiceselection.api

import ai.voice.common.network.BaseResponse
import ai.voice.onboarding.voiceselection.VoiceSelectionModel
import com.google.gson.annotations.SerializedName

data class GetVoicesResponse(
    @SerializedName("morePages")
    val morePages: Int,
    @SerializedName("voices")
    val voices: List<Voice>
): BaseResponse() {
    data class Voice(
        @SerializedName("cost")
        val cost: Int,
        @SerializedName("desktop")
        val desktop: Int,
        @SerializedName("id")
        val id: Long,
        @SerializedName("locked")
        val locked: Int,
        @SerializedName("pitch")
        val pitch: Int = 0,
        @SerializedName("name")
        val name: String,
        @SerializedName("thumbnail")
        val thumbnail: String
    )
}

// Gson may leave the non-null fields null, so they fall back to empty strings
fun List<GetVoicesResponse.Voice>.toVoiceSelection(): List<VoiceSelectionModel> = map {
    // Only the value 1 counts as true for locked and pitch; 0 or any other number gives false.
    VoiceSelectionModel(it.id, it.thumbnail ?: "", it.name ?: "", it.locked == 1, it.pitch == 1)
}
