/*
 * Builds the home screen in Jetpack Compose: a full-screen black Box that stacks a radial-gradient
 * backdrop under a transparent top bar. HomeScreen first calls hideStatusBar, then places
 * BackGround and TopBar in the same Box. TopBar centres a title, uses the GetPro pill as its
 * navigation icon and a menu icon as its action, passing its onProClick callback down to the pill.
 * Nothing here holds state; each composable only lays out fixed content.
 */
package ai.voice.home.ui

import ai.voice.DpToPx
import ai.voice.R
import ai.voice.ui.hideStatusBar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HomeScreen() {
    // The call sits directly in the composable body, so it runs again on every recomposition of
    // HomeScreen.
    hideStatusBar()
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // A Box draws its children in declaration order, so the gradient must come before TopBar
        // or it would paint over the bar.
        BackGround()
        TopBar(onProClick = { })
    }
}

@Composable
private fun TopBar(
    onProClick: () -> Unit
) {
    // The transparent containerColor lets the gradient show through the bar, and the 16.dp
    // horizontal padding insets both the pill and the menu icon from the screen edges.
    CenterAlignedTopAppBar(
        title = {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = "Voice AI",
                fontSize = 18.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamily(Font(R.font.inter_regular)),
                textAlign = TextAlign.Center,
                lineHeight = 21.78.sp,
            )
        },
        navigationIcon = { GetPro(onProClick) },
        actions = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_menu),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = Color.Transparent
        ),
        modifier = Modifier.padding(horizontal = 16.dp)
    )
}

@Composable
fun GetPro(
    onProClick: () -> Unit
) {
    // The fixed 85 by 26 dp box holds the 14 dp star, the label and the 14 dp arrow, with 3 dp
    // gaps after the star and after the label, all centred on both axes.
    Row(
        modifier = Modifier
            .width(85.dp)
            .height(26.dp)
            .clickable { onProClick() }
            .background(
                color = Color(0xFF1DAD79),
                shape = RoundedCornerShape(7.dp)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_star),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 3.dp)
                .size(14.dp)
        )

        Text(
            modifier = Modifier.padding(end = 3.dp),
            text = "Get PRO",
            style = TextStyle(
                color = Color.White,
                fontSize = 10.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamily(Font(R.font.inter_regular)),
                textAlign = TextAlign.Center,
                lineHeight = 11.75.sp,
            )
        )

        Image(
            painter = painterResource(id = R.drawable.ic_right_arrow),
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
    }
}

@Composable
fun BackGround() {
    // Offset and radius are pixel values, which is why 380, 300 and 400 pass through DpToPx. The
    // colour stays flat from the centre to 0.4 of the radius and then fades to transparent at the
    // full radius. For a radius value r, the fade runs from 0.4r to r. TileMode.Decal leaves
    // everything beyond the radius transparent, so the black from HomeScreen shows there.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.radialGradient(
                    colorStops = arrayOf(
                        0f to Color(0x4D4935F8),
                        0.4f to Color(0x4D4935F8),
                        1f to Color.Transparent
                    ),
                    center = Offset(DpToPx(380), DpToPx(300)),
                    radius = DpToPx(400),
                    tileMode = TileMode.Decal
                )
            )
    )
}
