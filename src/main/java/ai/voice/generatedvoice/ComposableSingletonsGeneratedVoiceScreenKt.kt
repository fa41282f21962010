package ai.voice.generatedvoice

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

public object ComposableSingletonsGeneratedVoiceScreenKt {
  internal val emptyContent: @Composable () -> Unit = {
  }

  /**
   * Full-size scrollable surface on the theme background; its content, emptyContent, is empty, so
   * only the background shows.
   */
  internal val previewSurface: @Composable () -> Unit = {
    Surface(modifier = Modifier
      .fillMaxSize()
      .verticalScroll(state = rememberScrollState()), color = MaterialTheme.colorScheme.background,
        content = emptyContent)
  }
}
