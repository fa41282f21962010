/*
 * Bundles a selection callback with a menu's shared expanded state, so the login entry can be
 * passed wherever a no-argument click handler is expected.
 */
package ai.voice.result

import ai.voice.voiceselection.ui.MenuOption
import androidx.compose.runtime.MutableState

/** Toggles the menu, then reports the login selection. */
internal class DropDownMenuLoginAction(
    private val onDropDownSelected: (MenuOption) -> Unit,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        expanded.value = !expanded.value
        onDropDownSelected.invoke(MenuOption.LOGIN)
    }
}
