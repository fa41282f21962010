package ai.voice.voiceselection.ui

import androidx.compose.runtime.MutableState

/** Closes or opens the drop-down menu and triggers the logout callback. */
private class DropDownMenuLogoutClick(
    private val onLogout: () -> Unit,
    private val expanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Toggles rather than closes, so a click while closed opens it; logout runs afterwards.
        expanded.value = !expanded.value
        onLogout()
    }
}
