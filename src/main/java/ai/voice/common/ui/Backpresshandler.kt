/*
 * Sends system back presses to a caller-supplied action while this composable is in the
 * composition. One callback is kept across recompositions, added to the dispatcher when the effect
 * starts and removed when it is disposed.
 */
package ai.voice.common.ui

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@Composable
fun BackPressHandler(
    dispatcher: OnBackPressedDispatcher? = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher,
    onBackAction: () -> Unit
) {
    val context = LocalContext.current
    // Holds the newest onBackAction, so the callback made once never calls a stale lambda.
    val currentOnBackAction = rememberUpdatedState(onBackAction)

    val backCallback = remember {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                currentOnBackAction.value()
            }
        }
    }

    DisposableEffect(key1 = backCallback) {
        // With a null dispatcher nothing is registered, and back presses are left alone.
        dispatcher?.addCallback(backCallback)
        onDispose {
            backCallback.remove()
        }
    }
}
