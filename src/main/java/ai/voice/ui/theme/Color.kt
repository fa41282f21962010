/*
 * Colour constants in ARGB hex, shared by the theme and the text styles; selector_color and
 * slider_indicator hold the same value.
 */
package ai.voice.ui.theme

import androidx.compose.ui.graphics.Color

val white = Color(0xFFFFFFFF)
val black = Color(0xFF000000)
val grey = Color(0xFF8E8E93)
val grey1 = Color(0xFF3A3A3C)
val light_grey = Color(0xFFD1D1D6)
val selector_color = Color(0xFF81FBC6)
val blue = Color(0xFF2F6BFF)
val recording_indicator = Color(0xFFFF3B30)
val slider_indicator = Color(0xFF81FBC6)
val transparent_background = Color(0xE6000000)
