package ai.voice.voiceselection.ui

import ai.voice.onboarding.voiceselection.VoiceSelectionModel

/** Content type of the voice grid items; all items share the same (null) type. */
class ItemsIndexedContentTypeLambda(
    private val items: List<VoiceSelectionModel?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Reading the item keeps the bounds check; returning null gives every item one type.
        items[index]
        return null
    }
}
