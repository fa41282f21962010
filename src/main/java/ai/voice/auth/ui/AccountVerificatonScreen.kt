/*
 * Shows a four-digit account verification screen over a stretched background image and sends the
 * entered code, together with the email address, to the view model when the verify button is
 * pressed. The view model holds the shared state: each digit field writes into its own digit
 * property, and the screen observes three flows (status, error text and progress) as Compose
 * state. Those flows drive overlay composables placed after the form. A successful status shows a
 * toast, then calls close and clears the status. An error message shows a toast and is then
 * cleared.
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
 * Hosts the form and its overlays in one Box; emailAddress is both inserted into the instruction
 * text and passed to verify, and close is invoked only through the success handling below.
 */
@Composable
fun AccountVerificationScreen(
    viewModel: VerificationViewModel = hiltViewModel(),
    emailAddress: String,
    onSignInClick: () -> Unit,
    onSuccess: () -> Unit,
    close: () -> Unit,
) {
    // collectAsState recomposes the screen whenever the view model emits a new status, error or
    // progress flag.
    val verificationStatus by viewModel.verificationStatus.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    val showProgress by viewModel.showProgress.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        // matchParentSize takes the Box's size without affecting how the Box is measured, and
        // FillBounds stretches the image to that size regardless of its aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.singnup_bg),
            contentDescription = "background image",
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            headingImageComponents()
            headingTextComponents(
                value = stringResource(id = R.string.account_verification),
                paddingValues = PaddingValues(top = 90.dp),

                )

            normalTextComponents(
                value = stringResource(
                    id = R.string.verification_msg,
                    emailAddress
                ), paddingValues = PaddingValues(top = 35.dp)
            )

            // Only the part from the digit row down scrolls; the heading image, title and message
            // above stay fixed.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState())
            ) {

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    modifier = Modifier
                        .padding(top = 25.dp)
                        .fillMaxWidth()
                ) {

                    // remember keeps the same FocusRequester instances across recompositions, so
                    // the links passed between neighbouring fields keep pointing at the fields
                    // they were attached to.
                    val firstDigitRequester = remember { FocusRequester() }
                    val secondDigitRequester = remember { FocusRequester() }
                    val thirdDigitRequester = remember { FocusRequester() }
                    val fourthDigitRequester = remember { FocusRequester() }


                    // Each field receives its own requester plus its neighbours' and pushes its
                    // value into a separate digit property on the view model; the first field has
                    // no previous neighbour.
                    OtpEdittextView(
                        paddingValues = PaddingValues(0.dp),
                        currentView = firstDigitRequester,
                        nextView = secondDigitRequester,
                        previousView = null,
                        imeAction = ImeAction.Next,
                        onValueChanged = {
                            LOG.d("Account Verification", "Value1 $it")
                            viewModel.firstDigit = it
                        }
                    )

                    OtpEdittextView(
                        paddingValues = PaddingValues(0.dp),
                        currentView = secondDigitRequester,
                        nextView = thirdDigitRequester,
                        previousView = firstDigitRequester,
                        imeAction = ImeAction.Next,
                        onValueChanged = {
                            LOG.d("Account Verification", "Value2 $it")
                            viewModel.secondDigit = it
                        }
                    )

                    OtpEdittextView(
                        paddingValues = PaddingValues(0.dp),
                        currentView = thirdDigitRequester,
                        nextView = fourthDigitRequester,
                        previousView = secondDigitRequester,
                        imeAction = ImeAction.Next,
                        onValueChanged = {
                            LOG.d("Account Verification", "Value3 $it")
                            viewModel.thirdDigit = it
                        }
                    )
                    // The last field passes its own requester as the next one and uses the Done
                    // IME action instead of Next.
                    OtpEdittextView(
                        paddingValues = PaddingValues(0.dp),
                        currentView = fourthDigitRequester,
                        nextView = fourthDigitRequester,
                        previousView = thirdDigitRequester,
                        onValueChanged = {
                            LOG.d("Account Verification", "Value4 $it")
                            viewModel.fourthDigit = it
                        },
                        imeAction = ImeAction.Done,
                        needFocus = true
                    )

                    // Focus the first digit when the screen opens
                    LaunchedEffect(Unit) {
                        firstDigitRequester.requestFocus()
                    }
                }

                ButtonComponent(
                    value = stringResource(id = R.string.verify),
                    paddingValues = PaddingValues(top = 35.dp),
                    onClick = {
                        if (viewModel.isValidOtp()) {
                            // verify runs only when isValidOtp returns true; otherwise the click
                            // has no effect in this code.
                            viewModel.verify(emailAddress, viewModel.getEnteredOtp())
                        }
                    }
                )

                DividerComponent()

                ClickableTextComponent(
                    firstString = stringResource(id = R.string.already_have_account),
                    secondString = stringResource(id = R.string.sign_in),
                    onClick = { onSignInClick() })
            }
        }

        // These children come after the Column inside the Box, so anything they draw sits above
        // the form, with the progress bar last and centered on top.
        VerificationStatus(
            status = verificationStatus,
            close = close,
            clear = { viewModel.clearMessage() }
        )
        ShowError(errorMessage = errorMessage, reset = { viewModel.clearError() })
        ProgressBar(
            showProgress = showProgress,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

@Composable
private fun VerificationStatus(
    status: VerificationStatus?,
    close: () -> Unit,
    clear: () -> Unit
) {
    // This log runs on every recomposition of this composable, not only when the status changes.
    LOG.e("Verification", "call in view")
    // Only Success has an effect here; Nothing, Failed and a null status (the else branch) render
    // nothing.
    when (status) {
        VerificationStatus.Nothing -> {}
        // Success shows a toast and calls close() inside an effect, once for this status, then
        // resets the status.
        VerificationStatus.Success -> {
            // The context is read during composition because a composition local cannot be read
            // inside the effect's coroutine.
            val context = LocalContext.current
            LaunchedEffect(status) {
                showToast("Logged In Successfully", context)
                close()
                clear()
            }
        }

        is VerificationStatus.Failed -> {}
        else -> {}
    }
}

@Composable
private fun ShowError(errorMessage: String?, reset: () -> Unit) {
    val context = LocalContext.current
    // Keying the effect on the message restarts it each time the text changes; a null message
    // skips the toast and reset.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            showToast(errorMessage, context)
            reset()
        }
    }
}

@Preview
@Composable
fun DefaultPreviewOfAccountVerificationScreen() {
}
