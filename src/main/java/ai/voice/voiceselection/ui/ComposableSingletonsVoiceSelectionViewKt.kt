/*
 * Holds reusable composable lambdas for the search field's placeholder and icon, the top bar logo,
 * the menu icon and the three menu labels. They are top-level vars, so any caller can reassign
 * one, and each later read of it draws the new content.
 */
package ai.voice.voiceselection.ui

import ai.voice.R
import ai.voice.ui.theme.blackRegularTextStyle
import ai.voice.ui.theme.grey
import ai.voice.ui.theme.whiteRegularTextStyle
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

var searchPlaceholder: @Composable () -> Unit = @Composable {
    // The explicit grey colour takes precedence over the colour in whiteRegularTextStyle.
    Text(text = stringResource(id = R.string.search), color = grey, style = whiteRegularTextStyle)
}

var searchIcon: @Composable () -> Unit = @Composable {
    // The 12 dp start padding spaces the icon from the field's leading edge.
    Icon(
        painterResource(R.drawable.ic_search),
        contentDescription = "",
        tint = grey,
        modifier = Modifier.padding(start = 12.dp)
    )
}

var topBarLogo: @Composable () -> Unit = @Composable {
    // A null content description marks the logo as decorative, so accessibility services skip it.
    Image(painter = painterResource(id = R.drawable.ic_logo), contentDescription = null)
}

var menuIcon: @Composable () -> Unit = @Composable {
    // The white tint recolours the drawable, and "More" is what screen readers announce.
    Icon(painter = painterResource(id = R.drawable.ic_menu), contentDescription = "More", tint = Color.White)
}

var myResultMenuText: @Composable () -> Unit = @Composable {
    // Each label reads its text from string resources, so it follows the device locale.
    Text(
        text = stringResource(id = R.string.my_result),
        style = blackRegularTextStyle
    )
}

var loginMenuText: @Composable () -> Unit = @Composable {
    Text(
        text = stringResource(id = R.string.menu_login),
        style = blackRegularTextStyle
    )
}

var logoutMenuText: @Composable () -> Unit = @Composable {
    Text(
        text = stringResource(id = R.string.menu_logout),
        style = blackRegularTextStyle
    )
}
