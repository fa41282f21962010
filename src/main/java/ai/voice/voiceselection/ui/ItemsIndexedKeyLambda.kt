package ai.voice.voiceselection.ui

import ai.voice.onboarding.voiceselection.VoiceSelectionModel

/** Key factory of the voice grid: maps an index to the key of its item. */
class ItemsIndexedKeyLambda(
    private val key: Function2<Int, @ParameterName(name = "item") VoiceSelectionModel?, Any>,
    private val items: List<VoiceSelectionModel?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // An index outside items throws; a null item is passed to key unchanged.
        val item = items[index]
        return key(index, item)
    }
}
