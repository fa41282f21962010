package ai.voice.voicegeneration

import ai.voice.R
import ai.voice.ui.theme.white
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Object that contains singleton instances of Composable lambdas used by the voice generation screen.
 */
internal object ComposableSingletonsGenerateVoice {
    
    /**
     * Singleton lambda that shows [SmallPopup]; the passed modifier is not used.
     */
    @JvmField
    val smallPopup: @Composable (Modifier) -> Unit = { 
        SmallPopup() 
    }
    
    /**
     * Singleton lambda that displays the slider tooltip text.
     */
    @JvmField
    val sliderTooltipText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.tooltip_slider), // Retrieves localized string from resources
            style = TextStyle(
                color = white, // Uses white color for text
                fontSize = 12.sp,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(R.font.inter_regular))
            )
        )
    }
    
    /**
     * Singleton representation of an empty Composable content function.
     * It renders no UI.
     */
    @JvmField
    val emptyContent: @Composable () -> Unit = {
        // This is intentionally left empty.
    }
    
    /**
     * Singleton lambda that renders a full-size [Surface] in the theme's background color
     * with the empty [emptyContent] as its content.
     */
    @JvmField
    val emptyBackgroundSurface: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(), // Applies a modifier to make the surface fill the entire screen.
            color = MaterialTheme.colorScheme.background, // Sets the background color using the theme's colors.
            content = ComposableSingletonsGenerateVoice.emptyContent
        )
    }
}
