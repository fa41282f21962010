/*
 * Makes a row-menu click handler that flips the shared expanded state and reports DELETE to the
 * selection callback.
 */
package ai.voice.result

import androidx.compose.runtime.MutableState

internal class RowDropDownMenuDeleteAction(
    private val onDropDownSelected: (MenuOptionResultScreen) -> Unit,
    private val expanded: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // The flip runs first, so the callback sees the updated state.
        expanded.value = !expanded.value
        onDropDownSelected.invoke(MenuOptionResultScreen.DELETE)
    }
}
