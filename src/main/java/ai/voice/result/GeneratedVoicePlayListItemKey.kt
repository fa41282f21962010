/*
 * Turns a key function over an index and its generated-audio item into a key lookup that takes
 * only the index.
 */
package ai.voice.result

import ai.voice.result.model.GeneratedAudio

internal class GeneratedVoicePlayListItemKey(
    private val key: (Int, GeneratedAudio) -> Any,
    private val items: List<GeneratedAudio>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
