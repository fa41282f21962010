/*
 * Supplies a fresh Compose Boolean state starting as false each time it is invoked.
 */
package ai.voice.auth.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PasswordAuthTextFieldsIsToShowIconInit : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
