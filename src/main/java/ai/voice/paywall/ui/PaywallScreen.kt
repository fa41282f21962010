/*
 * Shows a purchase screen in Compose that displays a spinner until the view model's product
 * details arrive. Once they arrive, it stacks a video backdrop, a bottom panel with price text and
 * a pulsing buy button, an optional countdown overlay and an optional fading close button in one
 * Box, with later children drawn on top. The view model is initialised once when the screen first
 * composes and supplies all state: back-press permission, close-button fade time, product details,
 * purchase completion and player buffering. The buy button passes the activity to the view model's
 * purchase call, and a completed purchase closes the screen through onClose.
 */
package ai.voice.paywall.ui

import android.app.Activity
import android.os.Build
import ai.voice.R
import ai.voice.common.ui.BackPressHandler
import ai.voice.player.SimplePlayer
import ai.voice.player.VideoPlayerView
import ai.voice.toMinuteSeconds
import ai.voice.ui.theme.black
import ai.voice.ui.theme.grey1
import ai.voice.ui.theme.white
import ai.voice.util.LOG
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.ui.AspectRatioFrameLayout
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PayWallScreen(
    viewModel: PaywallViewModel = hiltViewModel(),
    activity: Activity,
    onPrivacyClick: () -> Unit,
    onTosClick: () -> Unit,
    onClose: () -> Unit,
    resetTime: Long = 0L,
) {
    val owner = LocalLifecycleOwner.current
    val enableBackButton: Boolean by viewModel.enableBackButton.collectAsState()
    // A null value hides the close button; otherwise the number is used as the fade-in duration in
    // milliseconds.
    val showCloseButton: Int? by viewModel.showCloseButton.collectAsState()
    // observeAsState without an initial value yields null until the LiveData first emits, and that
    // null drives the loading branch below.
    val productDetail: ProductDetailsUIState? by viewModel.productDetails.observeAsState()
    val purchaseCompleted by viewModel.purchaseCompleted.collectAsState()

    // Keyed on Unit, so init runs once when the screen enters composition rather than on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.init(owner)
    }

    // This runs from composition rather than from an effect, so onClose is called on every
    // recomposition that still sees purchaseCompleted as true.
    if(purchaseCompleted) {
       onClose()
    }

    // When enableBackButton is false, this handler does nothing with the back press.
    BackPressHandler {
        if (enableBackButton) onClose()
    }

    if (productDetail == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(48.dp),
                color = colorResource(R.color.teal),
                strokeWidth = 4.dp
            )
        }
    } else {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

            // The first child of the Box is drawn at the back, so the video sits under the
            // purchase panel, the timer overlay and the close button.
            ExoPlayerView(viewModel = viewModel, modifier = Modifier, viewModel.videoPlayer)

            // A delegated state property cannot be smart-cast, so !! repeats the null check
            // already made by the enclosing branch.
            productDetail!!.apply {
                BottomView(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    price,
                    duration,
                    buttonText,
                    onPrivacyClick,
                    onTosClick,
                    onButtonClick = {
                        viewModel.purchase(activity)
                    }
                )
            }

            // With the default resetTime of 0, TimerDialog returns at once and adds nothing to the
            // layout.
            TimerDialog(
                duration = resetTime,
                onDismiss = {},
            )

            // For example, a value of 3000 makes the cross fade from invisible to fully opaque
            // over three seconds.
            showCloseButton?.let {
                AnimateCloseButton(
                    duration =it,
                    modifier = Modifier.align(Alignment.TopEnd),
                    onClose
                )
            }
        }
    }
}

@Composable
fun AnimateCloseButton(duration: Int, modifier:Modifier = Modifier,onDismiss: () -> Unit) {
    // fadeIn starts false, so the first frame targets alpha 0 and there is a starting point to
    // animate from.
    var fadeIn by remember { mutableStateOf(false) }
    val alphaValue by animateFloatAsState(
        targetValue = if (fadeIn) 1f else 0f,
        animationSpec = tween(durationMillis = duration)
    )

    // Flipping to true after the first composition starts the tween from 0 to 1. The restart
    // caused by the key change sets the same value again and changes nothing.
    LaunchedEffect(fadeIn) {
        fadeIn = true
    }
    // zIndex(1f) raises the image above its siblings in the caller's Box, whatever order they were
    // added in.
    Image(
        painter = painterResource(id = R.drawable.ic_cross),
        contentDescription = "Close",
        modifier = modifier
            .padding(16.dp)
            .alpha(alphaValue)
            .zIndex(1f)
            .clickable {
                onDismiss()
                LOG.d("GenV", "OnCrossButtonClick: will close the dialog here")
            }
    )
}

@Composable
fun PlayerPlaceHolder(imageUrl: String?) {
    // A null URL returns before any image or loader is used, so nothing is drawn.
    if (imageUrl == null) return

    val imageLoader = LocalImageLoader.current
    val context = LocalContext.current

    // The request is built from the current context and URL and is loaded through the image loader
    // provided by the composition.
    val painter = rememberImagePainter(
        request = ImageRequest.Builder(context)
            .data(imageUrl)
            .build(),
        imageLoader = imageLoader
    )

    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.fillMaxSize()
    )
}

@Composable
fun BottomView(
    modifier: Modifier,
    price: String,
    duration: String,
    buttonText: String,
    onPrivacyClick: () -> Unit,
    onTosClick: () -> Unit,
    onButtonClick: () -> Unit
) {
    Column(
        modifier = modifier
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The bullet texts are fixed here and are not taken from the product details.
        BulletPointList(listOf("Unlimited Conversions", "No Ads", "Priority Processing"))

        Text(
            text = stringResource(id = R.string.get_started),
            modifier = Modifier
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 2.dp),
            color = white,
            fontSize = 13.sp,
            lineHeight = 13.sp,
            fontWeight = FontWeight(700),
            fontFamily = FontFamily(Font(R.font.inter_bold)),
            maxLines = 1,
        )
        Text(
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp),
            text = stringResource(id = R.string.product_detail, price, duration),
            color = white,
            fontSize = 13.sp,
            lineHeight = 13.sp,
            fontWeight = FontWeight(400),
            fontFamily = FontFamily(Font(R.font.inter_regular)),
            maxLines = 1,
        )

        EnlargeSqueezeButton(text = buttonText, onButtonClick)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .clickable(onClick = onPrivacyClick),
                text = stringResource(id = R.string.privacy_policy),
                color = grey1,
                fontSize = 12.sp,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(R.font.inter_regular)),
                maxLines = 1,
            )
            Text(
                modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .clickable(onClick = onTosClick),
                text = stringResource(id = R.string.terms_of_service),
                color = grey1,
                fontSize = 12.sp,
                fontWeight = FontWeight(600),
                fontFamily = FontFamily(Font(R.font.inter_regular)),
                maxLines = 1,
            )
        }

        // The fixed 18dp height combined with verticalScroll keeps a long disclaimer inside a thin
        // strip that the user scrolls, instead of growing the panel.
        Column(
            modifier = Modifier
                .background(Color.Transparent)
                .height(18.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(id = R.string.disclaimer),
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 10.dp),
                color = grey1,
                fontSize = 12.sp,
                lineHeight = 12.sp,
                fontFamily = FontFamily(Font(R.font.inter_regular)),
            )
        }
    }
}

@Composable
fun BulletPointRow(text: String) {
    Row(
        modifier = Modifier
            .padding(top = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // check_icon comes before the text, and its 4dp end padding sets the gap between them.
        Image(
            painterResource(id = R.drawable.check_icon),
            contentDescription = null,
            modifier = Modifier.padding(end = 4.dp)
        )
        Text(text = text, color = white, fontSize = 13.sp, fontWeight = FontWeight(700),fontFamily = FontFamily(
            (
                    Font(resId = R.font.inter_regular)
                    )
        ), maxLines = 1)

    }
}

@Composable
fun BulletPointList(items: List<String>) {
    // Each string becomes one BulletPointRow, with 4dp of top padding between rows.
    LazyColumn {
        items(items) { item ->
            BulletPointRow(text = item)
        }
    }

}

@Composable
fun EnlargeSqueezeButton(text: String, onButtonClick: () -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    val transition = updateTransition(targetState = expanded, label = "buttonScaleTransition")
    val scaleValue = remember { Animatable(1f) } // Start with a scale of 1.0

    // Pulse the button every two seconds
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        // The pulse only runs above Android 9, so older versions show a static button. Leaving
        // composition cancels this effect and, with it, any pulse it launched.
        LaunchedEffect(Unit) {
            while (true) {
                // The pulse runs in a child coroutine, so the two-second delay starts with the
                // animation. A new pulse therefore begins two seconds after the previous one
                // began, not two seconds after it ended.
                launch(Dispatchers.IO) {
                    // Each pulse grows to 110% and returns to 100%. A new animateTo on the same
                    // Animatable cancels any animation still running.
                    scaleValue.animateTo(1.1f)
                    scaleValue.animateTo(1f)
                }
                delay(2000)
            }
        }
    }

    // graphicsLayer scales only the drawing, so the measured 200x50dp size does not change and
    // nearby content does not shift during a pulse.
    Button(
        onClick = onButtonClick,
        modifier = Modifier
            .graphicsLayer(
                scaleX = scaleValue.value,
                scaleY = scaleValue.value
            )
            .width(200.dp)
            .height(50.dp)
            .background(Color(0xFF81FBC6), RoundedCornerShape(50.dp)),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF81FBC6)
        )
    ) {
        Text(
            text = text.uppercase(Locale.ROOT),
            modifier = Modifier.background(Color(0xFF81FBC6)),
            color = black,
            fontSize = 14.sp,
            fontFamily = FontFamily(Font(R.font.inter_bold)),
            maxLines = 1,
        )
    }
}

@Composable
fun ExoPlayerView(viewModel: PaywallViewModel, modifier: Modifier, simplePlayer: SimplePlayer) {
    val context = LocalContext.current
    // The view wrapper is remembered, so every recomposition reuses the same instance around the
    // same player.
    val videoPlayer = remember { VideoPlayerView(simplePlayer, context) }
    // Starting at true shows the spinner before the buffering LiveData has emitted anything.
    val isBuffering by viewModel.isPlayerBuffering.observeAsState(initial = true)
    val startedPlaying by viewModel.startedPlaying.observeAsState()
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Transparent), contentAlignment = Alignment.Center
    ) {
        // The player view is only added once startedPlaying has emitted a non-null value.
        if (startedPlaying != null) {
            // The factory runs once when the view is created. update is empty, so the settings
            // below are applied only at creation.
            AndroidView(factory = {
                videoPlayer.getPlayerView().apply {
                    useController = false
                    useArtwork = true
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                }
            },
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(10.dp)), update = {}
            )
        }

        // The spinner is drawn over the video both before playback starts and whenever the player
        // reports buffering.
        if (startedPlaying == null || isBuffering) {
            CircularProgressIndicator(
                modifier = modifier
                    .align(Alignment.Center)
                    .size(48.dp),
                color = colorResource(R.color.teal),
                strokeWidth = 4.dp
            )
        }
    }
}

@Composable
fun TimerDialog(duration: Long, onDismiss: () -> Unit) {
    // A duration of 0 turns the dialog off. Returning here also skips the remember calls, so no
    // countdown state is created.
    if (duration == 0L) return

    // remember has no key, so a later change to duration does not reset the countdown.
    var millisDuration by remember { mutableStateOf(duration) }

    var showDialog by remember { mutableStateOf(true) }

    if (showDialog) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .background(grey1)
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Next Use In",
                    color = white,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamily(Font(R.font.inter_regular)),
                    maxLines = 1,
                )
                Text(
                    text = millisDuration.toMinuteSeconds(),
                    color = white,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamily(Font(R.font.inter_regular)),
                    maxLines = 1,
                )
            }
        }
        // The countdown subtracts 1000 each second until the value reaches zero or below. For
        // example, 3000 shows 3000, then 2000, then 1000, and at the third tick reaches 0, hides
        // the box, calls onDismiss and stops. A start of 2500 shows 2500, 1500 and 500 and ends
        // when the value reaches -500.
        LaunchedEffect(key1 = Unit) {
            // A start value of zero or below calls onDismiss at once without waiting or ticking.
            if (millisDuration <= 0) {
                onDismiss.invoke()
                return@LaunchedEffect
            }

            delay(timeMillis = 1000)
            while (true) {
                millisDuration -= 1000

                // showDialog is cleared before onDismiss, so the next recomposition drops the box
                // and this effect together.
                if (millisDuration <= 0) {
                    showDialog = false
                }

                if (millisDuration <= 0) {
                    onDismiss.invoke()
                    break
                }
                delay(timeMillis = 1000)
            }
        }
    }
}
