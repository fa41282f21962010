/*
 * Defines the Inter font family and three text styles that hard-code their colour and size instead
 * of reading the theme.
 */
package ai.voice.ui.theme

import ai.voice.R
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Internal so that Theme.kt can reuse it for the Material typography.
 */
internal val interFontFamily = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_bold, FontWeight.Bold)
)

val whiteRegularTextStyle = TextStyle(
    color = white,
    fontFamily = interFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 14.sp
)

/**
 * Same as whiteRegularTextStyle except for the smaller 13 sp size, for menu text.
 */
val whiteRegularTextStyleMenu = TextStyle(
    color = white,
    fontFamily = interFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 13.sp
)

val blackRegularTextStyle = TextStyle(
    color = black,
    fontFamily = interFontFamily,
    fontWeight = FontWeight.Normal,
    fontSize = 14.sp
)
