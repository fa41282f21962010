package ai.voice.home.ui

import ai.voice.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * @see HomeScreen
 */
public object ComposableSingletonsHomeScreenKt {
  // App logo image
  internal val appLogo: @Composable () -> Unit = {
    val icon = painterResource(id = R.drawable.ic_logo)
    Image(
      painter = icon,
      contentDescription = null,
    )
  }

  // Menu icon shown in the centered top app bar
  internal val menuIcon: @Composable RowScope.() -> Unit = {
    val icon = painterResource(id = R.drawable.ic_menu)
    Image(
      painter = icon,
      contentDescription = null,
      modifier = Modifier.padding(end = 3.dp)
        .size(14.dp),
    )
  }
}
