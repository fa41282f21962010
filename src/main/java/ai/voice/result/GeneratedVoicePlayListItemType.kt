/*
 * Supplies a content-type lookup that gives null for every index.
 */
package ai.voice.result

import ai.voice.result.model.GeneratedAudio

internal class GeneratedVoicePlayListItemType(
    private val items: List<GeneratedAudio>,
) : (Int) -> Any? {

    // Items carry no content type.
    override fun invoke(index: Int): Any? {
        // Out-of-range indexes still throw here, even though the item itself is discarded.
        items[index]
        return null
    }
}
