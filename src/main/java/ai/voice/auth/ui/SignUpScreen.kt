/*
 * Renders a sign-up form over a full-screen background image and passes each field's text into
 * SignupViewModel as it is typed. The register button calls register only when validateSignUpData
 * returns true. Three model flows (progress, registration status, error message) are collected as
 * state and drive overlays drawn after the form, so they sit on top of it. Status and error are
 * turned into one-shot side effects keyed on their value: a toast and close on success, the email
 * handed to the caller when verification is needed, and a toast followed by clearError for errors.
 */
package ai.voice.auth.ui

import ai.voice.R
import ai.voice.showToast
import ai.voice.ui.common.ProgressBar
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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

@Composable
fun SignUpScreen(
    model: SignupViewModel = hiltViewModel(),
    onSignInClick: () -> Unit,
    close: () -> Unit,
    onVerificationRequired: (email: String) -> Unit,
) {
    // collectAsState recomposes the screen on every emission from the model; these three values
    // feed only the overlays at the end of the Box.
    val showProgress by model.showProgress.collectAsState()
    val registrationStatus by model.registrationStatus.collectAsState()
    val errorMessage by model.errorMessage.collectAsState()

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        // matchParentSize sizes the image to the Box without affecting the Box's own size, and
        // FillBounds stretches it regardless of aspect ratio.
        Image(
            painter = painterResource(R.drawable.singnup_bg), contentDescription = "background image",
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
                stringResource(R.string.welcome),
                PaddingValues(top = 90.dp)
            )

            normalTextComponents(
                stringResource(R.string.login_signup_message),
                PaddingValues(top = 0.dp)
            )

            // Only the text fields scroll; the heading, the register button and the sign-in link
            // stay in the outer column and do not move.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // remember keeps the same requester objects across recompositions, so each
                // requestFocus call reaches the field that attached it.
                val userNameFocusRequester =
                    remember { FocusRequester() }
                val emailFocusRequester = remember { FocusRequester() }
                val passwordFocusRequester = remember { FocusRequester() }
                val confirmPasswordFocusRequester = remember { FocusRequester() }

                // Each field's Next action moves focus along the chain user name, email, password,
                // confirm password.
                AuthTextFields(
                    stringResource(R.string.user_name),
                    painterResource(R.drawable.user_icon),
                    paddingValues = PaddingValues(top = 19.dp),
                    focusRequester = userNameFocusRequester,
                    imeAction = ImeAction.Next,
                    onNextClick = { emailFocusRequester.requestFocus() },
                ) { model.userName = it }

                AuthTextFields(stringResource(R.string.email),
                    painterResource(R.drawable.email_icon),
                    paddingValues = PaddingValues(top = 15.dp),
                    focusRequester = emailFocusRequester,
                    imeAction = ImeAction.Next,
                    onNextClick = { passwordFocusRequester.requestFocus() },
                    onTextChanged = {
                        model.email = it
                    })

                PasswordAuthTextFields(
                    stringResource(R.string.password),
                    painterResource(R.drawable.lock_icon),
                    paddingValues = PaddingValues(top = 15.dp),
                    true,
                    focusRequester = passwordFocusRequester,
                    imeAction = ImeAction.Next,
                    onNextClick = { confirmPasswordFocusRequester.requestFocus() },
                    onTextChanged = {
                        model.passWord = it
                    })

                // The last field uses Done with an empty onNextClick, so that key neither moves
                // focus nor submits the form.
                PasswordAuthTextFields(
                    stringResource(R.string.password_again),
                    painterResource(R.drawable.lock_icon),
                    paddingValues = PaddingValues(top = 15.dp),
                    true,
                    focusRequester = confirmPasswordFocusRequester,
                    imeAction = ImeAction.Done,
                    onNextClick = {},
                    onTextChanged = {
                        model.confirmPassword = it
                    })
            }

            ButtonComponent(
                stringResource(R.string.register),
                paddingValues = PaddingValues(top = 29.dp),
            ) {
                // The values are read from the model rather than local state, so validation and
                // register see whatever the text callbacks last wrote; if validation returns
                // false, nothing else happens here.
                if (model.validateSignUpData()) {
                    model.register(
                        model.userName,
                        model.email,
                        model.passWord
                    )
                }
            }

            DividerComponent()

            ClickableTextComponent(
                stringResource(R.string.already_have_account),
                stringResource(R.string.sign_in),
                onSignInClick
            )
        }

        // Drawn after the Column inside the Box, so the status effects, the error handler and the
        // centred progress bar all layer over the form.
        RegistrationStatus(registrationStatus, close, onVerificationRequired)

        ShowError(errorMessage, model::clearError)

        ProgressBar(showProgress, Modifier.align(Alignment.Center))
    }
}

@Composable
private fun ShowError(errorMessage: String?, reset: () -> Unit) {
    val context = LocalContext.current
    // The effect restarts only when the message value changes, so recomposing with the same
    // message does not repeat the toast; reset runs right after the toast is shown.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            errorMessage.showToast(context)
            reset()
        }
    }
}

@Composable
private fun RegistrationStatus(
    status: RegistrationStatus,
    close: () -> Unit,
    onVerificationRequired: (email: String) -> Unit,
) {
    // Nothing shows no UI and fires no callback. The others run their callbacks in an effect keyed
    // on the status, so once for each new status and not on every recomposition.
    if (status == RegistrationStatus.Nothing) return
    when {

        // Success shows a fixed toast and then calls close, once per new status value.
        status == RegistrationStatus.Success -> {
            val context = LocalContext.current
            LaunchedEffect(status) {
                "Logged In Successfully".showToast(context)
                close()
            }
        }

        // The is check smart-casts status, which makes its email readable for the callback.
        status is RegistrationStatus.VerificationRequired -> {
            val email = status.email
            LaunchedEffect(status) { onVerificationRequired(email) }
        }

    }
}

@Preview(showBackground = true)
@Composable
fun DefaultPreviewOfSignupScreen() {
}
