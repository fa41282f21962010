/*
 * Builds the app's single colour scheme, which is always dark, and a typography that swaps Inter
 * into six text roles. VoiceTheme applies both to everything it wraps.
 */
package ai.voice.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Only the roles listed here differ from Material's dark defaults; unlisted roles such as error
 * keep the library values.
 */
private val DarkColorScheme = darkColorScheme(
    primary = selector_color,
    onPrimary = black,
    secondary = blue,
    onSecondary = white,
    background = black,
    onBackground = white,
    // Menus and alert dialogs draw on surface; the menu item texts are black.
    surface = white,
    onSurface = black,
    onSurfaceVariant = grey1,
)

private val defaultTypography = Typography()

/**
 * Each style keeps the default Material size and weight and changes only the font family. Roles
 * that are not listed, such as the headlines, keep the default font.
 */
private val VoiceTypography = Typography(
    titleLarge = defaultTypography.titleLarge.copy(fontFamily = interFontFamily),
    titleMedium = defaultTypography.titleMedium.copy(fontFamily = interFontFamily),
    bodyLarge = defaultTypography.bodyLarge.copy(fontFamily = interFontFamily),
    bodyMedium = defaultTypography.bodyMedium.copy(fontFamily = interFontFamily),
    bodySmall = defaultTypography.bodySmall.copy(fontFamily = interFontFamily),
    labelLarge = defaultTypography.labelLarge.copy(fontFamily = interFontFamily),
)

@Composable
fun VoiceTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = VoiceTypography,
        content = content
    )
}
