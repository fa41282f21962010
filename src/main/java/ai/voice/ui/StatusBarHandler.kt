/*
 * Hides the status bar while this composable is in the composition, and shows it again once it
 * leaves.
 */
package ai.voice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun hideStatusBar() {
    val systemUIController = rememberSystemUiController()
    // The Unit key runs the effect once, not on each recomposition.
    DisposableEffect(Unit) {
        systemUIController.isStatusBarVisible = false
        onDispose {
            systemUIController.isStatusBarVisible = true // restore status bar on dispose
        }
    }
}
