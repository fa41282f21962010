/*
 * Marks a voice as self voice when its image URL is empty or only whitespace.
 */
@file:JvmName("VoiceSelectionModelKt")

package ai.voice.onboarding.voiceselection

val VoiceSelectionModel.isSelfVoice: Boolean
    get() = imageUrl.isNullOrBlank()
