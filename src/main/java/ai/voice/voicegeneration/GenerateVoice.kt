/*
 * Shows a Compose screen that records a voice sample for the selected voice. GenerateVoice reads
 * the view model's progress, recording, upload, result, error and limit flows, and draws UserView
 * above BottomButton, with a blocking spinner while uploading. A tap on the microphone starts
 * recording through the view model, but only once RECORD_AUDIO is granted. The view model's
 * outcomes come back as state: a generated voice or a positive reset time is handed to the
 * caller's callbacks, and an error becomes a toast. The pitch slider writes straight into the view
 * model's pitch MutableState, and showHints is owned here and cleared by taps on the backdrop, the
 * card or the microphone.
 */
package ai.voice.voicegeneration

import ai.voice.R
import ai.voice.DpToPx
import ai.voice.showToast
import ai.voice.common.ui.BackPressHandler
import ai.voice.common.ui.BounceView
import ai.voice.common.ui.CircularImage
import ai.voice.common.ui.PermissionAlertDialog
import ai.voice.common.ui.PermissionNeverAskAgainDialog
import ai.voice.common.ui.rememberPlainTooltipState
import ai.voice.onboarding.voiceselection.VoiceSelectionModel
import ai.voice.ui.common.ProgressBar
import ai.voice.ui.theme.VoiceTheme
import ai.voice.ui.theme.blue
import ai.voice.ui.theme.recording_indicator
import ai.voice.ui.theme.selector_color
import ai.voice.ui.theme.slider_indicator
import ai.voice.ui.theme.transparent_background
import ai.voice.ui.theme.white
import ai.voice.voicegeneration.api.GenerateVoiceResponse
import android.Manifest
import com.selrofen.livewallpaper.common_ui.compose.permission.ManagePermissions
import com.selrofen.livewallpaper.common_ui.compose.permission.PermissionStateHolder
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltipBox
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Entry composable for the screen. It also reacts to result state during composition: it forwards
 * the generated voice or the reset time to the caller, then clears that state in the view model so
 * the callback does not fire again.
 */
@Composable
fun GenerateVoice(
    viewModel: GenerateVoiceViewModel = hiltViewModel(),
    voiceSelectionModel: VoiceSelectionModel,
    onDismiss: () -> Unit,
    onVoiceGenerated: (GenerateVoiceResponse) -> Unit,
    onLimitReached: (resetTime: Long) -> Unit
) {
    val progress by viewModel.progress.collectAsState()
    val recording by viewModel.recording.collectAsState()
    val generatedVoice by viewModel.generatedVoice.collectAsState()
    // Hint popups start visible and are hidden for the rest of this composition on the first
    // qualifying tap; nothing turns them back on.
    var showHints by remember {
        mutableStateOf(true)
    }
    val isLoading by viewModel.isUploading.collectAsState(false)
    val error by viewModel.error.collectAsState()

    val resetTime by viewModel.resetTime.collectAsState()

    // A positive reset time means the generation limit was reached. It is passed on and then
    // cleared, so the recomposition that follows sees 0 and does not report it twice.
    if (resetTime > 0) {
        onLimitReached(resetTime)
        viewModel.clearResetTime()
    }

    // Used by the close cross, the user icon and a finished generation: it closes the screen and
    // also calls viewModel.reset().
    val dismissCallback = {
        onDismiss()
        viewModel.reset()
    }
    // Back does nothing while an upload is running. Otherwise it calls only onDismiss, without the
    // reset() that dismissCallback adds.
    BackPressHandler(onBackAction =
        {
            if (!isLoading)
                onDismiss()
        }
    )

    // Runs resetPitch once, when this screen leaves composition, whichever way it was closed.
    DisposableEffect(Unit) {
        onDispose { viewModel.resetPitch() }
    }

    // A non-null result is handed to the caller, and then dismissCallback closes the screen and
    // calls reset().
    if (generatedVoice != null) {
        onVoiceGenerated(generatedVoice!!)
        dismissCallback()
    }

    // Keyed on Unit, so the model is passed to the view model once per entry into composition. A
    // later change to the voiceSelectionModel argument is not pushed again.
    LaunchedEffect(Unit) {
        viewModel.setVoiceSelectionModel(voiceSelectionModel)
    }

    // The full-screen backdrop tap only hides the hints; it does not dismiss the screen.
    Box(modifier = Modifier
        .fillMaxSize()
        .clickable {
            showHints = false
        }, contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .background(transparent_background)
                .padding(top = 70.dp)
                .fillMaxSize()
                .padding(horizontal = 16.dp), contentAlignment = Alignment.TopCenter
        ) {
            // The pitch state is passed by reference, so the slider inside edits the view model's
            // value directly.
            UserView(
                voiceSelectionModel,
                showHints,
                dismissCallback,
                { showHints = false },
                pitch = viewModel.pitch
            )
            // onClick hides the hints before starting, so the small popup disappears as recording
            // begins.
            BottomButton(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 30.dp),
                recording = recording,
                progress = progress,
                showHints = showHints,
                onClick = {
                    showHints = false
                    viewModel.startRecording()
                },
                onStopClick = {
                    viewModel.stopRecording()
                }
            )
        }
        // Drawn last in the outer Box, so when visible it lies over the card and the buttons.
        ShowProgressBar(isLoading)
    }
    // Sits outside the Box because it draws nothing and only shows a toast as a side effect.
    ErrorView(errorModel = error) {
        viewModel.clearError()
    }
}

/**
 * While loading, fills the screen with a click handler that does nothing. It swallows taps so the
 * microphone, cross and card beneath cannot be used during an upload.
 */
@Composable
fun ShowProgressBar(isLoading: Boolean) {
    if (isLoading) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 100.dp)
                .clickable { }, contentAlignment = Alignment.TopStart
        ) {
            ProgressBar(isLoading, Modifier.align(Alignment.Center))
        }
    }
}

/**
 * Swaps between the idle microphone with its hint bubble and the recording ring with a stop
 * button, chosen by the recording flag. Both are 132dp wide, so the layout does not jump when they
 * switch.
 */
@Composable
fun BottomButton(
    modifier: Modifier,
    recording: Boolean,
    progress: Float,
    showHints: Boolean,
    onClick: () -> Unit,
    onStopClick: () -> Unit
) {
    Box(
        modifier = modifier, contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        )
        {
            if (!recording) {
                // The "Tap to Speak" bubble appears only when idle and showHints is true;
                // BounceView receives the flag as isVisible.
                BounceView(
                    isVisible = showHints
                ) { SmallPopup() }
                Microphone(
                    onClick = {
                        onClick()
                    }
                )
            } else {
                MicrophoneRecording(progress = progress, onClick = onStopClick)
            }
        }
    }
}

@Composable
internal fun SmallPopup() {
    Box(
        contentAlignment = Alignment.Center
    ) {

        Image(
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            painter = painterResource(R.drawable.ic_popup)
        )
        Text(
            text = "Tap to Speak",
            modifier = Modifier.padding(bottom = 16.dp),
            style = TextStyle(
                fontSize = 18.69.sp,
                fontFamily = FontFamily(Font(R.font.inter_regular)),
                fontWeight = FontWeight(600),
                color = Color.White,
                textAlign = TextAlign.Center,
            )
        )
    }
}


/**
 * Microphone button that owns its own permission state. A tap starts recording only when every
 * permission in the list is granted; otherwise it asks for permission instead, so the first tap
 * after a denial does not record.
 */
@Composable
fun Microphone(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Remembered so the list stays the same instance, which keeps the holder keyed on it from
    // being recreated on recomposition.
    val permission = remember { listOf(Manifest.permission.RECORD_AUDIO) }
    val permissionHolder = remember(permission) { PermissionStateHolder() }
    val permissionStates by permissionHolder.permissionState.collectAsState()

    // Supplies the rationale and never-ask-again dialogs, both showing permission_message, with
    // empty extra actions.
    ManagePermissions(
        permissionsStateHolder = permissionHolder,
        rationaleDialogContent = {
            PermissionAlertDialog(
                permissionHolder, R.string.permission_message
            ) { }
        },
        neverAskAgainDialogContent = {
            PermissionNeverAskAgainDialog(
                permissionHolder, R.string.permission_message
            ) { }
        },
        permissions = permission
    )
    Box(
        modifier = modifier
            .size(132.dp)
            .clip(CircleShape)
            .background(Color.Transparent)
            .border(
                2.dp, selector_color, CircleShape
            )
            .padding(22.dp), contentAlignment = Alignment.Center
    ) {
        CircularImage(
            modifier = Modifier.align(Alignment.Center).semantics { contentDescription = "Record" },
            backgroundColor = blue,
            icon = R.drawable.ic_microphone,
            Color.Transparent,
            0.dp,
            imageSize = 91.dp,
            onClick = {
                if (permissionStates.multiplePermissionsState?.allPermissionsGranted == true) {
                    onClick()
                } else {
                    permissionHolder.requirePermission()
                }
            }
        )
    }
}

/**
 * Shown while recording: a progress ring with the stop icon centred on it. Tapping anywhere on the
 * icon calls onClick, which BottomButton wires to stopRecording.
 */
@Composable
fun MicrophoneRecording(
    modifier: Modifier = Modifier,
    progress: Float,
    onClick: () -> Unit
) {
    Box(contentAlignment = Alignment.Center) {
        // 132dp matches the idle microphone's outer size. The 2dp stroke is converted to pixels
        // because the canvas draws in pixels.
        CircularProgressBar(
            modifier = modifier.size(132.dp),
            currentProgress = progress,
            color = recording_indicator,
            strokeWidth = DpToPx(2)
        )
        CircularImage(
            modifier = Modifier.align(Alignment.Center).semantics { contentDescription = "Stop recording" },
            backgroundColor = Color.Transparent,
            icon = R.drawable.ic_stop_recording,
            Color.Transparent,
            0.dp,
            imageSize = 91.dp,
            onClick = {
                onClick()
            }
        )
    }


}

/**
 * The voice card: a gradient background, a close cross, the voice image with a user icon, and the
 * pitch slider when the model allows it. The large hint bubble is drawn on top of the card.
 */
@Composable
fun UserView(
    voiceSelectionModel: VoiceSelectionModel,
    showHints: Boolean,
    onDismiss: () -> Unit,
    onClick: () -> Unit,
    pitch: MutableState<Float>
) {
    Box(
        modifier = Modifier
            .background(
                Color.Transparent,
                RoundedCornerShape(10.dp)
            )
            .clickable {
                onClick()
            },
        contentAlignment = Alignment.Center
    ) {

        // Minimum intrinsic height makes the box as tall as its content needs, so the full-size
        // gradient behind it (drawn with FillBounds) stretches to the content rather than to the
        // whole screen.
        Box(
            modifier = Modifier
                .padding(vertical = 50.dp)
                .height(IntrinsicSize.Min),
            contentAlignment = Alignment.Center
        ) {
            Image(
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center),
                contentScale = ContentScale.FillBounds,
                painter = painterResource(R.drawable.background_gradient),
            )
            Image(
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
                    .clickable { onDismiss() },
                painter = painterResource(R.drawable.ic_cross)
            )
            Column(
                modifier = Modifier
                    .padding(start = 18.dp, end = 18.dp, bottom = 25.dp)
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                UserIcon(voiceSelectionModel = voiceSelectionModel, onClick = onDismiss)
                // The slider appears only when the model's showPitch is true; otherwise the pitch
                // keeps whatever value the view model holds.
                if (voiceSelectionModel.showPitch) ShowSlider(pitch)
            }
        }
        // Added after the card in the same Box and aligned top centre, so it overlaps the card's
        // top edge.
        LargePopup(Modifier.align(Alignment.TopCenter), showHints)
    }
}

/**
 * Draws the voice image from its URL inside a bordered circle, with a small user icon at the
 * bottom that overlaps the ring. Tapping the user icon runs onClick, which UserView wires to
 * onDismiss; the main image has an empty click action.
 */
@Composable
private fun UserIcon(voiceSelectionModel: VoiceSelectionModel, onClick: () -> Unit) {
    Box(contentAlignment = Alignment.TopStart) {
        Box(
            modifier = Modifier
                .padding(top = 10.dp, bottom = 20.dp)
                .size(250.dp)
                .clip(CircleShape)
                .background(Color.Transparent)
                .border(1.dp, selector_color, CircleShape)
                .padding(
                    47.dp
                ), contentAlignment = Alignment.Center
        ) {
            CircularImage(
                modifier = Modifier,
                backgroundColor = Color.Transparent,
                url = voiceSelectionModel.imageUrl,
                Color.Transparent,
                0.dp,
                imageSize = 177.dp,
                onClick = {}
            )
        }

        CircularImage(
            modifier = Modifier.align(Alignment.BottomCenter),
            backgroundColor = Color.Transparent,
            icon = R.drawable.ic_user,
            Color.Transparent,
            0.dp,
            imageSize = 60.dp,
            onClick = onClick
        )
    }
}

/**
 * Returns before composing anything when hidden, so nothing, not even an empty box, takes up
 * space.
 */
@Composable
private fun LargePopup(modifier: Modifier, show: Boolean) {
    if (!show) return
    Box(
        modifier = modifier
            .padding(top = 5.dp)
            .width(240.dp)
            .height(100.dp)
            .zIndex(1f),
        contentAlignment = Alignment.Center
    ) {

        Image(
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.ic_popup_large)
        )
        Text(
            text = stringResource(R.string.recording_hint),
            modifier = Modifier.padding(bottom = 20.dp),
            style = TextStyle(
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(R.font.inter_regular)),
                fontWeight = FontWeight(500),
                color = Color.White,
                textAlign = TextAlign.Center,
            )
        )

    }
}


/**
 * Draws a grey full ring and a coloured arc over it. The arc starts at -90 degrees (twelve
 * o'clock) and sweeps clockwise by 360 times progress. Example: progress 0.25 gives a 90 degree
 * sweep, ending at three o'clock. Progress is not clamped.
 */
@Composable
fun CircularProgressBar(
    modifier: Modifier = Modifier,
    currentProgress: Float,
    color: Color = Color.Blue,
    strokeWidth: Float = 10f
) {

    Canvas(modifier = modifier.fillMaxSize()) {
        val canvasWidth = size.width
        val canvasHeight = size.height

        val centerX = canvasWidth / 2
        val centerY = canvasHeight / 2

        // The stroke is centred on the path, so half its width lies outside the radius. Example: a
        // 400px canvas with a 6px stroke gives radius 197, and the outer edge reaches 200px,
        // exactly the edge of the canvas.
        val canvasSize = minOf(canvasWidth, canvasHeight)
        val radius = (canvasSize - strokeWidth) / 2

        drawCircle(
            color = Color.Gray,
            radius = radius,
            center = Offset(centerX, centerY),
            style = Stroke(width = strokeWidth)
        )

        val sweepAngle = (360 * currentProgress)

        drawArc(
            color = color,
            startAngle = -90f,
            sweepAngle = sweepAngle,
            useCenter = false,
            topLeft = Offset(centerX - radius, centerY - radius),
            size = Size(2 * radius, 2 * radius),
            style = Stroke(width = strokeWidth)
        )
    }
}

/**
 * Draws nothing. Each time the error model changes, it shows its message as a toast and then calls
 * reset so the view model clears the error. A null model or null message shows nothing and leaves
 * the error as it is.
 */
@Composable
fun ErrorView(errorModel: ErrorModel?, reset: () -> Unit) {
    val context = LocalContext.current
    LaunchedEffect(key1 = errorModel) {
        errorModel?.message?.let {
            showToast(it, context)
            reset()
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowSlider(sliderValue: MutableState<Float>) {
    // Pitch runs from -12 to 12 inclusive, 25 whole values with 0 in the middle.
    val start = -12
    val end = 12
    val sliderRange = start..end
    // steps counts the stops between the ends, 23, so every whole pitch is a stop. The rounding in
    // onValueChange keeps the stored pitch a whole number.
    val steps = sliderRange.last - sliderRange.first - 1
    val valueRange = sliderRange.first.toFloat()..sliderRange.last.toFloat()
    // show() on the tooltip state suspends, so it is started from a composition-scoped coroutine
    // when the info icon is tapped.
    val tooltipState = rememberPlainTooltipState()
    val coroutineScope = rememberCoroutineScope()
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(top = 10.dp)
            .fillMaxSize()
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Set Pitch (${sliderValue.value.toInt()})", style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.inter_regular)),
                    fontWeight = FontWeight(500),
                    color = white,
                )
            )

            PlainTooltipBox(
                tooltip = { Text(stringResource(R.string.tooltip_slider), style = TextStyle(
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.inter_regular)),
                    fontWeight = FontWeight(500),
                    color = slider_indicator,
                    textAlign = TextAlign.Center,
                ))},
                modifier = Modifier
                    .padding(start = 70.dp, end = 30.dp)
                    .fillMaxWidth(),
                tooltipState = tooltipState
            ) {
                Image(
                    contentDescription = null, contentScale = ContentScale.FillWidth,
                    painter = painterResource(R.drawable.ic_more_info),
                    modifier = Modifier.clickable {
                        coroutineScope.launch { tooltipState.show() }
                    }
                )
            }
        }

        // Writing to the shared MutableState recomposes both the label and this slider, and
        // updates the view model's pitch with no extra callback.
        Slider(value = sliderValue.value,
            onValueChange = { s: Float ->
                sliderValue.value = s.roundToInt().toFloat()
            },
            valueRange = valueRange,
            steps = steps,
            colors = SliderDefaults.colors(
                thumbColor = slider_indicator,
                activeTrackColor = slider_indicator
            )
        )
    }
}

/**
 * Preview of an empty theme; it renders nothing from this screen.
 */
@Composable
@Preview
fun preview() {
    VoiceTheme {
    }
}
