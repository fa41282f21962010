/*
 * Returns a new Compose state holding an empty string per invocation.
 */
package ai.voice.auth.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object PasswordAuthTextFieldsPasswordValueInit : () -> MutableState<String> {
    override fun invoke() = mutableStateOf("")
}
