package ai.voice.voiceselection.ui

import androidx.compose.runtime.MutableState

/** Closes or opens the drop-down menu and reports the login option. */
private class DropDownMenuLoginClick(
    private val onDropDownSelected: (MenuOption) -> Unit,
    private val expanded: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Toggles rather than closes, so a click while closed opens the menu; the option is
        // reported afterwards.
        expanded.value = !expanded.value
        onDropDownSelected(MenuOption.LOGIN)
    }
}
