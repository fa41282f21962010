/*
 * Builds the sign-in screen. The text fields write the user name or email and the password
 * straight into `SigninViewModel`. The login button validates those values and then starts the
 * login. The view model publishes progress, login status and error message as flows, which the
 * screen collects as Compose state. `LoggedInStatus` and `ShowError` turn those values into toasts
 * or navigation callbacks, then call back into the view model to clear them.
 */
package ai.voice.auth.ui

import ai.voice.R
import ai.voice.showToast
import ai.voice.ui.common.ProgressBar
import ai.voice.util.LOG
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

/**
 * The navigation callbacks come from the caller. By default the view model is obtained through
 * Hilt, so it is scoped to the surrounding navigation entry or activity.
 */
@Composable
fun SignInScreen(viewModel: SigninViewModel = hiltViewModel(), onForgotPasswordClick: () -> Unit,
                 onCreateAccountClick: () -> Unit, close: () -> Unit, onVerificationRequired: (String) -> Unit) {

    // `collectAsState` makes each of these values recompose the screen whenever the matching flow
    // emits.
    val showProgress: Boolean by viewModel.showProgress.collectAsState()
    val status by viewModel.loginStatus.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val context = LocalContext.current
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {

        // The image is drawn first in the `Box`, so every later child renders on top of the
        // stretched background.
        Image(
            painterResource(id = R.drawable.singnup_bg),
            contentDescription = "background image",
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            headingImageComponents()
            headingTextComponents(
                stringResource(id = R.string.hello),
                paddingValues = PaddingValues(top = 130.dp)
            )
            normalTextComponents(
                stringResource(id = R.string.login_signup_message),
                paddingValues = PaddingValues()
            )

            // Only the two input fields sit inside this scrolling column. The heading,
            // forgot-password link, button and sign-up link stay in the outer column.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // `remember` keeps the same focus requesters across recompositions. The username
                // field's IME Next action uses the password requester to move focus.
                val userNameFocusRequester = remember { FocusRequester() }
                val passwordFocusRequester = remember { FocusRequester() }
                AuthTextFields(
                    stringResource(id = R.string.user_name_or_email),
                    painterResource(id = R.drawable.user_icon),
                    PaddingValues(top = 40.dp),
                    userNameFocusRequester,
                    imeAction = ImeAction.Next,
                    {
                        // move focus to the password field
                        passwordFocusRequester.requestFocus()
                    }) {
                    LOG.d("SignIn", "email Value$it")
                    // Each keystroke overwrites the view model field. The login button reads
                    // `userIdOrEmail` and `passWord` back from there.
                    viewModel.userIdOrEmail = it
                }

                PasswordAuthTextFields(
                    stringResource(id = R.string.password),
                    painterResource(id = R.drawable.lock_icon),
                    PaddingValues(top = 15.dp),
                    isToShowTrailingIcon = false,
                    focusRequester = passwordFocusRequester,
                    imeAction = ImeAction.Done,
                    {},
                ) {
                    LOG.d("SignIn", "password Value changed")
                    viewModel.passWord = it
                }


            }

            ForgotPassWordText(onForgotPasswordClick)
            ButtonComponent(
                stringResource(id = R.string.login),
                paddingValues = PaddingValues(top = 20.dp)
            ) {
                // `loginWithEmail` runs only when `validateSignInData` returns true. Otherwise the
                // click does nothing further here.
                if (viewModel.validateSignInData())
                    viewModel.loginWithEmail(viewModel.userIdOrEmail,viewModel.passWord)
            }

            DividerComponent()

            ClickableTextComponent(
                stringResource(id = R.string.new_user),
                stringResource(id = R.string.create_account),
                onCreateAccountClick,
            )

        }
        // This sits outside the `Column`, so it is re-evaluated with the latest status on each
        // recomposition of the screen.
        LoggedInStatus(status, close, onVerificationRequired) { viewModel.clearMessage() }
        ShowError(errorMessage) {
            viewModel.clearError()
        }
        // As the last child of the `Box`, the progress bar is drawn above the form, centred.
        ProgressBar(showProgress, Modifier.align(Alignment.Center))
    }
}

@Composable
private fun ShowError(
    errorMessage: String?,
    reset: () -> Unit,
) {
    val context = LocalContext.current
    // Keying on `errorMessage` restarts the effect only when the message changes. A null message
    // does nothing. After the toast, `reset` is called so the view model can drop the message.
    LaunchedEffect(key1 = errorMessage) {
        errorMessage?.let { message ->
            message.showToast(context)
            reset()
        }
    }
}

@Composable
private fun LoggedInStatus(
    status: LoginStatus,
    close: () -> Unit,
    onVerificationRequired: (String) -> Unit,
    clear: () -> Unit,
) {
    // `Nothing` triggers no action. `Success` shows a toast and calls `close`.
    // `VerificationRequired` passes its email to the caller. Any other status is ignored here.
    if (status != LoginStatus.Nothing) {

        if (status == LoginStatus.Success) {
            "Logged In Successfully".showToast(LocalContext.current)
            close()
        } else if (status is LoginStatus.VerificationRequired)
            onVerificationRequired(status.email)
    }
    // This runs on every composition of `LoggedInStatus`, whatever the status, including
    // `Nothing`.
    clear()
}

@Preview(showBackground = true)
@Composable
fun DefaultPreviewOfSignInScreen() {
}
