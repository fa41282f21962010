package ai.voice.result

import androidx.compose.runtime.MutableState

/** Toggles the menu, then runs the logout callback. */
internal class DropDownMenuLogoutAction(
    private val onLogout: () -> Unit,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Flips menu visibility first, then runs the logout callback.
        expanded.value = !expanded.value
        onLogout.invoke()
    }
}
