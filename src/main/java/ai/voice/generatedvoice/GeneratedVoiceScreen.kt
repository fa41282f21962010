/*
 * Shows the result dialog for a generated voice, with the avatar, playback progress, a play/stop
 * control, share and download buttons and a try-again link. The top composable passes the response
 * and lifecycle owner to GeneratedVoiceViewModel and collects its StateFlows. Those flows carry
 * download status, the playing flag, the generated voice, progress, timer and total duration, and
 * the view redraws from them. Share and download first check the storage permission through
 * PermissionStateHolder on API 28 and below, then check the network, before calling the view
 * model. The download status drives both a toast and a full-screen spinner overlay, and resetData
 * runs when the dialog leaves composition or try again is tapped.
 */
package ai.voice.generatedvoice

import android.Manifest
import android.os.Build
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import ai.voice.R
import ai.voice.showToast
import ai.voice.common.network.AppUtils
import ai.voice.common.ui.BackPressHandler
import ai.voice.common.ui.CircularImage
import ai.voice.common.ui.PermissionAlertDialog
import ai.voice.common.ui.PermissionNeverAskAgainDialog
import ai.voice.ui.common.ProgressBar
import ai.voice.ui.theme.VoiceTheme
import ai.voice.ui.theme.transparent_background
import ai.voice.util.DownloadState
import ai.voice.util.LOG
import ai.voice.voicegeneration.api.GenerateVoiceResponse
import com.selrofen.livewallpaper.common_ui.compose.permission.ManagePermissions
import com.selrofen.livewallpaper.common_ui.compose.permission.PermissionStateHolder

/**
 * Builds the dialog around one GeneratedVoiceViewModel, which Hilt supplies by default. onDismiss
 * is called from the back press and the cross icon, and onTryAgain from the try-again link.
 */
@Composable
fun BaseViewGeneratedVoiceTop(
    model: GeneratedVoiceViewModel = hiltViewModel(),
    response: GenerateVoiceResponse?,
    onDismiss: () -> Unit,
    onTryAgain: () -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // This call sits in the composable body, not in an effect, so it runs on every recomposition
    // of this function and not only the first.
    model.init(response, lifecycleOwner)
    val context = LocalContext.current

    // WRITE_EXTERNAL_STORAGE is the only permission requested, and the buttons below check it only
    // when SDK_INT is 28 (P) or lower.
    val storagePermissions = remember { listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) }
    // Keyed on the remembered list, which never changes, so the same holder survives
    // recompositions and the permission state is not lost.
    val permissionStateHolder = remember(storagePermissions) {PermissionStateHolder() }
    // Delegated with `by`, so the click lambdas read the latest permission state at the moment of
    // the tap.
    val permissionState by permissionStateHolder.permissionState.collectAsState()

    // Wires the request flow to two dialogs, a rationale dialog and a never-ask-again dialog, both
    // using the storage message; their trailing lambdas are empty.
    ManagePermissions(
        permissions = storagePermissions,
        permissionsStateHolder = permissionStateHolder,
        rationaleDialogContent = { PermissionAlertDialog(permissionStateHolder, R.string.permission_storage_message) { } },
        neverAskAgainDialogContent = {
            PermissionNeverAskAgainDialog(
                permissionStateHolder,
                R.string.permission_storage_message
            ) {
            }
        }
    )

    // The system back gesture closes the dialog through the same callback as the cross icon.
    BackPressHandler {
        onDismiss()
    }



    // Keyed on Unit, so the effect is set up once, and onDispose clears the view model data when
    // this composable leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            model.resetData()
        }
    }

    // Reading `.value` of these states in the body below makes the dialog recompose whenever the
    // view model emits.
    val downloadStatus = model.downloadStatus.collectAsState()
    val isPlaying = model.isPlaying.collectAsState()
    val generatedVoice = model.generatedVoice.collectAsState()

    // The full-screen box has an empty clickable, so taps on the dimmed area are consumed instead
    // of reaching whatever is underneath.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(transparent_background, RoundedCornerShape(10.dp))
            .clickable(onClick = {})
            .padding(20.dp),
        contentAlignment = Alignment.Center
    ) {
        // IntrinsicSize.Min sizes this box to its content's minimum intrinsic height, so the
        // fillMaxSize background image stretches to the column's height rather than the whole
        // screen.
        Box(
            modifier = Modifier.height(IntrinsicSize.Min),
            contentAlignment = Alignment.TopStart,
        ) {


            // FillBounds stretches the background drawable to the box's exact size and ignores its
            // aspect ratio.
            Image(
                painter = painterResource(id = R.drawable.rectangle_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center),
                contentScale = ContentScale.FillBounds
            )
            // Declared after the background image, so the cross icon is drawn above it in the
            // top-end corner.
            Image(
                painter = painterResource(id = R.drawable.ic_cross),
                contentDescription = null,
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.TopEnd)
                    .clickable {
                        onDismiss()
                        LOG.d("GenV", "OnCrossButtonClick: will close the dialog here")
                    }
            )

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(id = R.string.hurray),
                    color = colorResource(id = R.color.white),
                    fontSize = 26.sp,
                    fontFamily = FontFamily(Font(R.font.inter_bold)),

                    )

                Text(
                    text = stringResource(id = R.string.result_message_1),
                    Modifier
                        .padding(top = 10.dp)
                        .align(Alignment.CenterHorizontally),
                    color = colorResource(id = R.color.white),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.inter_regular)),
                )

                // Stacks the decorative outer ring and the avatar image at the centre of a 160 dp
                // square.
                Box(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .size(160.dp)
                        .background(Color.Transparent),
                    contentAlignment = Alignment.Center
                ) {
                    CircularDrawableImage(
                        backgroundColor = Color.Transparent,
                        icon = R.drawable.avatar_outer_circle,
                        borderColor = colorResource(id = R.color.avater_outer_line),
                        innerPadding = 1.dp,
                        size = 167.dp,
                    ) { }

                    // A null `generatedVoice`, or null or empty `conversions`, gives a null avatar.
                    val profileImg = generatedVoice.value?.conversions?.firstOrNull()?.avatar
                    CircularImage(
                        Modifier,
                        Color.Transparent,
                        profileImg,
                        Color.Transparent,
                        0.dp,
                        110.dp
                    ) {
                    }
                }
                // Layers the track background, the progress bar with its time label, and the
                // play/stop control 55 dp below the top.
                Box(
                    modifier = Modifier
                        .padding(top = 15.dp),
                    contentAlignment = Alignment.TopCenter
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.rectangle_194),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth
                    )
                    LinearProgress(model)

                    Box(
                        modifier = Modifier
                            .padding(top = 55.dp),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.play_pause_bg),
                            contentDescription = null,
                            contentScale = ContentScale.FillWidth
                        )

                        // The icon follows the view model's isPlaying flow rather than any local
                        // flag, so it changes only after the model emits a new value.
                        val drawable = if (isPlaying.value)
                            ImageVector.vectorResource(id = R.drawable.ic_stop)
                        else
                            ImageVector.vectorResource(id = R.drawable.play_icon)

                        Image(
                            imageVector = drawable,
                            contentDescription = if (isPlaying.value) "Stop" else "Play",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .clickable {
                                    LOG.d("GenV", "onPlayPauseButton: Voice play pause")
                                    // The same tap toggles playback, and the model decides whether
                                    // to start or stop.
                                    model.playPauseVoice()
                                },
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }


                // On API 28 or lower, a null permission state or any permission not yet granted
                // counts as not granted (`!= true`). It triggers a request and returns, so the
                // user must tap share again after granting. Without network, only a toast is
                // shown.
                ShareButton(value = stringResource(id = R.string.share_voice)) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (permissionState.multiplePermissionsState?.allPermissionsGranted != true) {
                            permissionStateHolder.requirePermission()
                            return@ShareButton
                        }
                    }

                    if (AppUtils.isNetworkAvailable(context)) {
                        model.shareVoice()
                    } else
                        showToast("No network connection", context)
                }
                // Uses the same permission and network gate as share, but calls downloadVoice.
                DownloadButton(value = stringResource(id = R.string.download)) {

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        if (permissionState.multiplePermissionsState?.allPermissionsGranted != true) {
                            permissionStateHolder.requirePermission()
                            return@DownloadButton
                        }
                    }

                    if (AppUtils.isNetworkAvailable(context)) {
                        model.downloadVoice()
                    } else
                        showToast("No network connection", context)
                }

                // Read here because stringResource is composable and cannot be called inside the
                // click lambda.
                val tryAgainString = stringResource(id = R.string.try_again)
                // The click offset is the index of the tapped character and is only logged. Any
                // tap calls onTryAgain and then resetData, so resetData may run again later in
                // onDispose.
                ClickableText(
                    text = AnnotatedString(tryAgainString),
                    modifier = Modifier.padding(top = 17.dp),
                    style = TextStyle(
                        color = colorResource(id = R.color.white),
                        fontSize = 12.sp
                    ),
                    onClick = { offset ->
                        onTryAgain()
                        model.resetData()
                        LOG.d("GenV", "$offset -th character is clicked.")
                    },

                    )
            }
        }

        // Placed after the inner dialog in the outer Box, so the spinner overlay draws above the
        // dialog content.
        showDownloadStatus(downloadStatus.value)
        ShowProgressBar(downloadStatus.value)
    }
}

/**
 * Draws only while the state equals Started; the full-size box with an empty clickable blocks taps
 * on the dialog until the state changes.
 */
@Composable
fun ShowProgressBar(downloadStatus: DownloadState) {

    if (downloadStatus == DownloadState.Started) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable { },
            contentAlignment = Alignment.TopStart,
        ) {
            ProgressBar(true, modifier = Modifier.align(Alignment.Center))
        }
    }
}

/**
 * Collects progress, timer and total duration from the view model, and shows a bar with a
 * "timer/total" label right-aligned beneath it.
 */
@Composable
fun LinearProgress(viewModel: GeneratedVoiceViewModel) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        Arrangement.Top,
        Alignment.CenterHorizontally
    ) {
        val progress = viewModel.progress.collectAsState()
        val timer = viewModel.timer.collectAsState()
        val totalLength = viewModel.totalDurationFlow.collectAsState()

        // Logs on every recomposition of this composable, which happens on each progress, timer or
        // duration emission.
        LOG.d("GenV","progress in Generation"+progress.value)

        // Animates toward each new target, so a jump from 0.2 to 0.5 eases across the standard
        // progress spec instead of snapping. The bar treats the value as a fraction, with 1
        // meaning full.
        val progressAnimValue by animateFloatAsState(
            targetValue = progress.value,
            animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
            label = "Text"
        )

        LinearProgressIndicator(
            progress = progressAnimValue,
            modifier = Modifier
                .padding(start = 25.dp, top = 30.dp, end = 25.dp)
                .fillMaxWidth(),
            color = colorResource(id = R.color.button_color),
            trackColor = colorResource(id = R.color.progress_bar_bg)
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 25.dp, top = 2.dp, end = 25.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {
            // Joins the two values with a slash through string concatenation. For example, a timer
            // of `a` and a total of `b` render as `a/b`.
            Text(
                timer.value + "/" + totalLength.value,
                color = colorResource(id = R.color.white),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Uses a Material3 Button with a transparent container and zero content padding, so the inner Box
 * draws the whole pill shape.
 */
@Composable
fun ShareButton(value: String, onClick: () -> Unit) {
    val context = LocalContext.current
    Button(
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 20.dp, end = 16.dp)
            .height(50.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent
        ),
        contentPadding = PaddingValues()
    ) {
        // The gradient's two stops are the same color, so the pill renders as a solid
        // share_button_bg fill with 50 dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            colorResource(R.color.share_button_bg),
                            colorResource(R.color.share_button_bg)
                        )
                    ),
                    RoundedCornerShape(50.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.share_icon),
                    contentDescription = "share icon",
                    modifier = Modifier.size(ButtonDefaults.IconSize), tint = Color.White
                )
                Text(
                    text = value, modifier = Modifier.padding(start = 10.dp),
                    color = colorResource(id = R.color.white),
                    fontSize = 15.5.sp
                )
            }
        }
    }


}

/**
 * Same pill layout as ShareButton, but with a 10 dp top gap, the button_color fill, and a log line
 * after the callback runs.
 */
@Composable
fun DownloadButton(value: String, onClick: () -> Unit) {
    Button(
        onClick = { onClick.invoke(); LOG.d("GenV", "Download voice") },
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 10.dp, end = 16.dp)
            .height(50.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent
        ),
        contentPadding = PaddingValues()
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            colorResource(R.color.button_color),
                            colorResource(R.color.button_color)
                        )
                    ),
                    RoundedCornerShape(50.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.download_icon),
                    contentDescription = "Download icon",
                    modifier = Modifier.size(ButtonDefaults.IconSize), tint = Color.White
                )
                Text(
                    text = value,
                    modifier = Modifier.padding(start = 10.dp),
                    color = colorResource(id = R.color.white),
                    fontSize = 15.5.sp
                )
            }
        }
    }
}

/**
 * Draws a drawable resource in a bordered circle. By contrast, `CircularImage` (common/ui) takes
 * the avatar value from the response.
 */
@Composable
fun CircularDrawableImage(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    icon: Int,
    borderColor: Color,
    innerPadding: Dp,
    size: Dp,
    onClick: () -> Unit
) {

    // Modifier order matters here. Clipping before background and clickable keeps the fill and
    // ripple inside the circle, and padding comes last so innerPadding shrinks only the image area
    // inside the border.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(backgroundColor)
            .border(1.dp, borderColor, CircleShape)
            .clickable { onClick() }
            .padding(innerPadding),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the padded circle and trims whatever falls outside it.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
    }
}


/**
 * Shows a toast for each change of download state; it has no UI of its own.
 */
@Composable
fun showDownloadStatus(downloadState: DownloadState) {
    val context = LocalContext.current
    // Keyed on the state, so a toast fires once per change rather than on every recomposition; an
    // equal state emitted again shows nothing new.
    LaunchedEffect(downloadState) {

        // Failure and Success are matched by type and Started by equality; any other state shows
        // no toast.
        when (downloadState) {
            is DownloadState.Failure -> showToast("Download Failed", context)
            DownloadState.Started -> showToast("Download Started", context)
            is DownloadState.Success -> showToast("Download Completed", context)
            else -> {}

        }

    }

}



/**
 * Design-time preview at 370 by 761 dp; its body wraps only VoiceTheme.
 */
@Preview(
    showBackground = false, widthDp = 370, heightDp = 761,
)
@Composable
fun GenVoicePreview() {
    VoiceTheme {
    }
}
