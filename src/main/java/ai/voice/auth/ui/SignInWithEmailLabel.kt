package ai.voice.auth.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import ai.voice.R

// Content of the "sign in with email" outlined button
internal val SignInWithEmailLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.sign_in_with_email),
        color = colorResource(id = R.color.white),
        fontSize = 16.sp
    )
}
