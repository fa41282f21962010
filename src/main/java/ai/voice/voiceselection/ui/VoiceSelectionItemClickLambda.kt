package ai.voice.voiceselection.ui

import ai.voice.onboarding.voiceselection.VoiceSelectionModel

/** Passes the clicked voice tile to the click callback. */
private class VoiceSelectionItemClickLambda(
    private val onClick: Function1<VoiceSelectionModel, Unit>,
    private val item: VoiceSelectionModel
) : Function0<Unit> {
    override fun invoke() {
        // The model is fixed at construction; every click passes that same instance.
        onClick(item)
    }
}
