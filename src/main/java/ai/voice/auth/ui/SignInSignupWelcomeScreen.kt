/*
 * Lays out a full-screen welcome view: a background image stretched over a Box, with a padded
 * column on top holding a heading, two lines of text and two buttons. The screen keeps no state of
 * its own. Both buttons only pass taps on to the lambdas the caller supplies, so where the user
 * goes next is decided by the caller. Two private composables react to outside state: one shows a
 * toast once for each new non-null error message, and the other shows a toast and calls close
 * while a login flag is true.
 */
package ai.voice.auth.ui

import ai.voice.R
import ai.voice.showToast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The welcome screen. The register button calls onCreateAccountClick and the outlined e-mail
 * sign-in button calls onSignClick.
 */
@Composable
fun SignInSignupWelcomeScreen(
    onCreateAccountClick: () -> Unit,
    onSignClick: () -> Unit,
    close: () -> Unit,
) {
    val context = LocalContext.current
    // A Box stacks its children in the order they are declared, so the image drawn first sits
    // behind the column.
    Box(
        modifier = Modifier.fillMaxSize()
    )
    {
        // matchParentSize gives the image the Box's size without letting the image affect that
        // size. FillBounds stretches it to that size without keeping its aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.auth_welcome_bg),
            contentDescription = "background image",
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds
        )
        // With Arrangement.Top, the fixed top paddings of 65, 5, 130 and 10 dp place every child,
        // and nothing is centred vertically.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            headingImageComponents()
            Text(
                text = stringResource(R.string.try_the_best_voice_changer),
                modifier = Modifier.padding(top = 65.dp),
                color = colorResource(R.color.white),
                style = TextStyle(
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Normal,
                    textAlign = TextAlign.Start
                ),
            )
            Text(
                text = stringResource(R.string.change_your_own_voice),
                modifier = Modifier.padding(top = 5.dp) .fillMaxWidth(),
                color = colorResource(R.color.white),
                style = TextStyle(
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Normal,
                    fontFamily = FontFamily(Font(R.font.inter_regular))
                ),
            )
            // The 130 dp top padding is the only thing that separates the register button from the
            // text above it.
            ButtonComponent(stringResource(R.string.register), PaddingValues(top = 130.dp)) {
                onCreateAccountClick()
            }

            // The border is a fixed blue, while the content colour comes from a resource. The
            // label content is passed as a value rather than as a trailing lambda.
            OutlinedButton(
                onClick = { onSignClick() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .height(50.dp),
                shape = RoundedCornerShape(50.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = colorResource(R.color.button_outlined_color)),
                border = BorderStroke(1.dp, Color.Blue),
                contentPadding = PaddingValues(top = 0.dp), content = SignInWithEmailLabel
            )
        }
    }
}

@Composable
private fun ShowError(errorMessage: String?, reset: () -> Unit) {
    val context = LocalContext.current
    // Keying the effect on errorMessage restarts it only when the message changes. A null message
    // does nothing, and reset runs once per shown message rather than on every recomposition.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            showToast(it, context)
            reset()
        }
    }
}

@Composable
private fun LoggedInStatus(loggedInSuccess: Boolean, close: () -> Unit) {
    // This check runs directly in composition, not inside an effect, so the toast and close run
    // again on each recomposition while the flag is true.
    if (loggedInSuccess) {
        showToast("Logged In Successfully", LocalContext.current)
        close()
    }
}

/**
 * The preview body is empty, so it draws only the background that showBackground requests.
 */
@Preview(showBackground = true)
@Composable
fun DefaultPreviewOfSignInSignupWelcomeScreen() {

}
