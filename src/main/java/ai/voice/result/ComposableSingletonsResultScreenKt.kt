/*
 * Holds fixed composable lambdas for the result screen's top bar logo, menu entries and start
 * button, plus a preview wrapper. Each is stored once as an object property, so every caller gets
 * the same lambda instance. Properties initialize in declaration order, so a lambda that
 * references another must be declared after it, as previewSurface does with previewResultScreen.
 * Each lambda reads only resources and theme styles when it runs.
 */
package ai.voice.result

import ai.voice.R
import ai.voice.ui.theme.blackRegularTextStyle
import ai.voice.ui.theme.whiteRegularTextStyleMenu
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * As a Kotlin object, it is created on first access and shared by all callers.
 */
object ComposableSingletonsResultScreenKt {
    /**
     * A null content description marks the logo as decorative, so accessibility services skip it.
     */
    internal val topBarLogo: @Composable () -> Unit = {
        Image(
            painterResource(id = R.drawable.ic_logo),
            null,
        )
    }

    /**
     * Uses the white menu style, as deleteMenuText does, unlike the black style of the login and
     * logout texts.
     */
    internal val downloadMenuText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.download),
            style = whiteRegularTextStyleMenu,
        )
    }

    /**
     * With no tint given, Icon uses the current content color, so the icon's color follows
     * whatever surface hosts the menu.
     */
    internal val downloadMenuIcon: @Composable () -> Unit = {
        Icon(
            painterResource(id = R.drawable.menu_download_icon),
            "",
        )
    }

    internal val deleteMenuText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.menu_delete),
            style = whiteRegularTextStyleMenu,
        )
    }

    internal val deleteMenuIcon: @Composable () -> Unit = {
        Icon(
            painterResource(id = R.drawable.menu_delete_icon),
            "",
        )
    }

    /**
     * The explicit white tint ignores the surrounding content color, and the description "More" is
     * a literal, so it is not localized.
     */
    internal val moreMenuIcon: @Composable () -> Unit = {
        Icon(
            painterResource(id = R.drawable.ic_menu),
            "More",
            tint = Color.White,
        )
    }

    internal val loginMenuText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.menu_login),
            style = blackRegularTextStyle,
        )
    }

    internal val logoutMenuText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.menu_logout),
            style = blackRegularTextStyle,
        )
    }

    /**
     * The RowScope receiver lets this be passed straight as a Row-based content slot.
     * Color.Unspecified keeps the drawable's own colors, and the 5dp end padding spaces the icon
     * from the label.
     */
    internal val getStartedButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painterResource(id = R.drawable.mic_adv_button),
            "drawable_icons",
            Modifier.padding(end = 5.dp),
            tint = Color.Unspecified,
        )

        Text(
            stringResource(R.string.get_started),
            color = colorResource(R.color.white),
            fontSize = 13.sp,
            fontWeight = FontWeight(600),
            fontFamily = FontFamily(Font(R.font.inter_bold)),
        )
    }

    // Result screen with no-op callbacks
    internal val previewResultScreen: @Composable () -> Unit = {
        ResultScreen(
            {},
            {},
        )
    }

    /**
     * Fills the screen and scrolls vertically around the result screen. previewResultScreen is
     * declared above because object properties initialize in order, and referencing a later one here
     * would pass null as content.
     */
    internal val previewSurface: @Composable () -> Unit = {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            color = MaterialTheme.colorScheme.background,
            content = previewResultScreen,
        )
    }
}
