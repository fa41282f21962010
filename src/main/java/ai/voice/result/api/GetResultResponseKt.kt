@file:JvmName("GetResultResponseKt")

package ai.voice.result.api

import ai.voice.result.model.GeneratedAudio

/**
 * url becomes audioUri, avatar becomes avatarUri; title keeps its default.
 */
fun List<GetResultResponse.Result>.toGeneratedAudio(): List<GeneratedAudio> {
    return map { GeneratedAudio(it.id, it.voiceId, it.url, it.avatar) }
}
