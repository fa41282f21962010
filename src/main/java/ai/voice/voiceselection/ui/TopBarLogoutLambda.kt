package ai.voice.voiceselection.ui

import ai.voice.onboarding.voiceselection.ui.VoiceSelectionViewModel

/** Logs the user out from the top bar. */
private class TopBarLogoutLambda(
    private val voiceSelectionViewModel: VoiceSelectionViewModel
) : Function0<Unit> {
    override fun invoke() {
        // Only delegates to the view model; no menu state changes here.
        voiceSelectionViewModel.logout()
    }
}
