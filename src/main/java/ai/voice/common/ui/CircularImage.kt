/*
 * Two overloads of a clickable, bordered circular image: one takes a drawable resource id and the
 * other a URL that Coil loads. Callers choose between them by the type of the image argument,
 * because both overloads take the same colour, padding and size parameters.
 */
package ai.voice.common.ui

import ai.voice.generatedvoice.CircularDrawableImage
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * Draws the drawable [icon] in a bordered circle of [imageSize].
 */
@Composable
fun CircularImage(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    icon: Int,
    borderColor: Color,
    innerPadding: Dp,
    imageSize: Dp,
    onClick: () -> Unit
) {
    // Passes every argument unchanged, in the same order, to CircularDrawableImage.
    CircularDrawableImage(modifier, backgroundColor, icon, borderColor, innerPadding, imageSize, onClick)
}

/**
 * Same circle as above, with the image loaded from the address [url].
 */
@Composable
fun CircularImage(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    url: String?,
    borderColor: Color,
    innerPadding: Dp,
    imageSize: Dp,
    onClick: () -> Unit
) {
    // The modifier order shapes the result. The size is fixed before clip, so the background fills
    // exactly the circle. The border is drawn over that full circle, and the ripple from clickable
    // stays inside the clip. Padding comes last, so it insets only the image and leaves the border
    // at the edge.
    Box(
        modifier = modifier
            .size(imageSize)
            .clip(CircleShape)
            .background(backgroundColor)
            .border(1.dp, borderColor, CircleShape)
            .clickable { onClick() }
            .padding(innerPadding),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the padded area without distortion, and the inner clip keeps the cropped
        // picture round inside the padding.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.fillMaxSize().clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    }
}
