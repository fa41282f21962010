/*
 * Provides the shared loading spinner: a fixed-size teal indicator that the caller switches on and
 * off.
 */
package ai.voice.ui.common

import ai.voice.R
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

/**
 * The app's spinner; draws nothing unless [showProgress] is true.
 */
@Composable
fun ProgressBar(showProgress: Boolean, modifier: Modifier = Modifier) {
    // When the flag is false nothing is emitted, so the spinner takes no space in the layout.
    if (showProgress) {
        // The caller's modifier comes first, so any size it sets constrains the 48 dp added after
        // it.
        CircularProgressIndicator(
            modifier = modifier.size(48.dp),
            color = colorResource(R.color.teal),
            strokeWidth = 4.dp
        )
    }
}
