/*
 * Renders the results screen: a list of generated voice clips, each with play/pause, a progress
 * bar, share and a per-row menu. Above the list is a top bar with a login/logout menu, and below
 * it is an advert box. ResultScreen collects the view model's state flows and passes the view
 * model down to the list and row composables, which call back into it for playing, downloading,
 * deleting and opening a page. Each row reads its own flows on GeneratedAudio, so a row recomposes
 * on its own. Toasts are fired from LaunchedEffect blocks keyed on the value, so they fire when
 * the value changes rather than on every recomposition.
 */
package ai.voice.result

import ai.voice.R
import ai.voice.common.network.AppUtils
import ai.voice.common.ui.CircularImage
import ai.voice.common.ui.PermissionAlertDialog
import ai.voice.common.ui.PermissionNeverAskAgainDialog
import ai.voice.home.ui.BackGround
import ai.voice.result.model.GeneratedAudio
import ai.voice.showToast
import ai.voice.ui.common.ProgressBar
import ai.voice.ui.theme.VoiceTheme
import ai.voice.ui.theme.white
import ai.voice.util.DownloadState
import ai.voice.util.LOG
import ai.voice.voiceselection.ui.MenuOption
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.MenuItemColors
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selrofen.livewallpaper.common_ui.compose.permission.ManagePermissions
import com.selrofen.livewallpaper.common_ui.compose.permission.PermissionStateHolder
import kotlinx.coroutines.delay

/**
 * Entry composable for the screen; it owns no list data itself and reads everything from the view
 * model, which defaults to the Hilt-provided instance scoped to the navigation entry.
 */
@Composable
fun ResultScreen(
    onBackPressed: () -> Unit,
    onMenuClicked: (MenuOption) -> Unit,
    viewModel: ResultViewModel = hiltViewModel(),
) {
    val playingSong = remember {
        mutableStateOf<GeneratedAudio?>(null)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // This playing-song state is handed to ResultScreenPlaySongHandler below, and that handler
    // becomes the click callback for every row.
    val playerSong = viewModel.playingSong.collectAsState()
    val progress = viewModel.showProgressBar.collectAsState()
    val downloadState = viewModel.downloadStatus.collectAsState()
    val message = viewModel.message.collectAsState()
    // Keyed on Unit, so the effect runs once when the screen enters composition and not on
    // recomposition; initPlayer therefore gets the lifecycle owner once. The 2000 ms delay only
    // suspends this effect and is cancelled if the screen leaves composition.
    LaunchedEffect(Unit){
        viewModel.initPlayer(lifecycleOwner);
        delay(2000)
    }
    // Children of this Box are stacked in order, so the background draws first, then the Scaffold,
    // and the progress overlay last so it covers everything.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {

        // Drawn before the Scaffold, whose background is transparent, so this background shows
        // through behind the bar and the list.
        BackGround()

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            topBar = {
                TopBar(viewModel, onBackPressed, onMenuClicked)
            },
            content = { paddingValues ->
                Column(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .padding(start = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    ListHeading()
                    // The same handler instance is passed to every row, so playing any row goes
                    // through one shared path in the view model.
                    val itemClick = ResultScreenPlaySongHandler(viewModel, playerSong)
                    GeneratedVoicePlayList(viewModel, itemClick)
                }
            },
            backgroundColor = Color.Transparent,
        )
        // These three sit outside the Scaffold inside the Box, so the progress overlay covers the
        // top bar too.
        ShowProgressBar(progress.value)
        ShowDownloadStatus(downloadState.value)
        // Passing clearMessage lets ShowMessage reset the message after the toast; that is what
        // allows the same text to be shown again later.
        ShowMessage(message.value, viewModel::clearMessage)


    }


}

/**
 * Shows a toast for a non-null message and then clears it through the callback. Example: the
 * message goes "Saved" then null then "Saved", the key changes each time, so the toast fires
 * twice; without the clear, a repeated "Saved" would not change the key and would not fire again.
 */
@Composable
private fun ShowMessage(message: String?, clear: () -> Unit) {
    val context = LocalContext.current
    LaunchedEffect(message) {
        if (message != null) {
            showToast(message, context)
            clear()
        }
    }
}


/**
 * Single-line "results" title above the list, with fixed padding of 15 dp on top and 21 dp below.
 */
@Composable
fun ListHeading() {

    Text(
        text = stringResource(id = R.string.results), modifier = Modifier
            .padding(0.dp, 15.dp, 0.dp, 21.dp),
        color = white,
        fontSize = 16.sp,
        fontWeight = FontWeight(600),
        fontFamily = FontFamily(Font(R.font.inter_regular)),
        maxLines = 1,
    )

}

/**
 * Transparent centred app bar with a back image that invokes onBackPressed and a trailing overflow
 * menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(viewModel: ResultViewModel, onBackPressed: () -> Unit, onMenuClicked: (MenuOption) -> Unit) {

    val time = viewModel.resetTimer.collectAsState()
    CenterAlignedTopAppBar(
        modifier = Modifier.padding(horizontal = 16.dp),
        title = {
            ComposableSingletonsResultScreenKt.topBarLogo()
        },
        navigationIcon = {
            Image(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = "Back",
                modifier = Modifier
                    .size(32.dp)
                    .clickable { onBackPressed.invoke() },
            )

        },
        actions = {
            val onLogout = TopBarLogoutAction(viewModel)
            DropDownMenu(viewModel,onMenuClicked, onLogout);
        },

        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent)
    )
}

/**
 * Row holding a badge and, only when resetTimer.show is true, a small two-line column with a label
 * and the time string from resetTimer.
 */
@Composable
fun GetHeaderDailyVoiceView(resetTimer: ResetTimerUiState) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
                modifier = Modifier
                    .background(
                        colorResource(R.color.daily_voice_bg),
                        RoundedCornerShape(7.dp)
                    )
                    .padding(3.dp),
                text = stringResource(R.string._2_of_3_daily_free_voices),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 8.sp,
                    fontFamily = FontFamily(Font(R.font.inter_regular)),
                    textAlign = TextAlign.Center,
                )
            )
        // When show is false the column is left out of composition entirely, so the Row shrinks to
        // the badge alone instead of keeping empty space.
        if (resetTimer.show) {
            Column(
                modifier = Modifier
                    .padding(start = 2.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    modifier = Modifier
                        .background(Color.Transparent),
                    text = stringResource(R.string.resets_in),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 7.sp,
                        fontFamily = FontFamily(Font(R.font.inter_regular)),
                        textAlign = TextAlign.Center,
                    )
                )

                Text(
                    modifier = Modifier
                        .background(colorResource(R.color.time_text_bg), RoundedCornerShape(7.dp))
                        .padding(3.dp),
                    text = resetTimer.time,
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 9.sp,
                        fontFamily = FontFamily(Font(R.font.inter_regular)),
                        textAlign = TextAlign.Center,
                    )
                )

            }
        }
    }
}

/**
 * Overflow menu for one row. The expanded flag is remembered per call site, so each row's menu
 * opens and closes independently of the others.
 */
@Composable
fun RowDropDownMenu(item: GeneratedAudio, onDropDownSelected: (MenuOptionResultScreen) -> Unit) {
    val expanded = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_more),
            contentDescription = "Options",
            modifier = Modifier
                .clickable {
                    LOG.d("GenV", "row menu click")
                    // Tapping the icon toggles the menu, so a second tap on an open menu closes
                    // it; tapping outside goes through onDismissRequest.
                    expanded.value = !expanded.value
                }
                .padding(start = 10.dp, end = 15.dp),
            contentScale = ContentScale.Crop
        )

        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            colorResource(R.color.row_popup_menu_bg),
                            colorResource(R.color.row_popup_menu_bg)
                        ),
                    ),
                    shape = RoundedCornerShape(2.dp)
                )
                .align(Alignment.Center)
        ) {

            // RowDropDownMenuDownloadAction gets both the selection callback and the expanded
            // state, so this click handler can both report DOWNLOAD and act on the menu.
            DropdownMenuItem(
                text = { ComposableSingletonsResultScreenKt.downloadMenuText() },
                onClick = RowDropDownMenuDownloadAction(onDropDownSelected,expanded),
                modifier = Modifier
                    .padding(end = 50.dp)
                    .height(35.dp),
                leadingIcon = { ComposableSingletonsResultScreenKt.downloadMenuIcon() },
                colors = getRowMenuItemColor(),
                )

            // One-pixel-high divider separating the download and delete items.
            Divider(
                color = colorResource(R.color.row_menu_divider_bg),
                thickness = 1.dp,
            )
            // Built the same way as the download item, but through RowDropDownMenuDeleteAction.
            DropdownMenuItem(
                text = { ComposableSingletonsResultScreenKt.deleteMenuText() },
                onClick = RowDropDownMenuDeleteAction(onDropDownSelected,expanded),
                modifier = Modifier
                    .padding(end = 50.dp)
                    .height(35.dp),
                leadingIcon = { ComposableSingletonsResultScreenKt.deleteMenuIcon() },
                colors = getRowMenuItemColor()
            )

        }
    }
}

/**
 * Every colour slot, enabled and disabled alike, is set to white, so an item looks the same
 * whether it is enabled or not.
 */
@Composable
private fun getRowMenuItemColor(): MenuItemColors = MenuDefaults.itemColors(
    textColor = colorResource(id = R.color.white),
    leadingIconColor = colorResource(id = R.color.white),
    disabledTextColor = colorResource(id = R.color.white),
    disabledLeadingIconColor = colorResource(id = R.color.white),
    disabledTrailingIconColor = colorResource(id = R.color.white)
)

/**
 * Top-bar overflow menu that shows exactly one item: login when the user is not logged in, logout
 * otherwise.
 */
@Composable
fun DropDownMenu(viewModel: ResultViewModel, onDropDownSelected: (MenuOption) -> Unit, onLogout: () -> Unit) {
    val expanded = remember { mutableStateOf(false) }
    // observeAsState starts at false, so until the LiveData first emits, the menu offers login.
    val isLoggedIn = viewModel.isLoggedInLiveData().observeAsState(false)

    Box(
        modifier = Modifier
            .wrapContentSize(Alignment.TopEnd),
        contentAlignment = Alignment.TopStart
    ) {
        // Toggling means the same button both opens and closes the menu.
        IconButton(onClick = { expanded.value = !expanded.value }) {
            ComposableSingletonsResultScreenKt.moreMenuIcon();
        }
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false }
        ) {
            if (!isLoggedIn.value) {
                DropdownMenuItem(
                    text = { ComposableSingletonsResultScreenKt.loginMenuText() },
                    onClick = DropDownMenuLoginAction(onDropDownSelected, expanded))

            } else {
                DropdownMenuItem(
                    text = { ComposableSingletonsResultScreenKt.logoutMenuText() },
                    onClick = DropDownMenuLogoutAction(onLogout, expanded))
            }
        }
    }
}

/**
 * Owns the storage permission flow for the whole list. One PermissionStateHolder is created here
 * and shared with every row, so a download request from any row drives the same dialogs managed by
 * ManagePermissions.
 */
@SuppressLint("FlowOperatorInvokedInComposition")
@Composable
fun GeneratedVoicePlayList(
    viewModel: ResultViewModel,
    onItemClicked: (GeneratedAudio) -> Unit,
) {

    val context = LocalContext.current


    // Remembering the list keeps the same instance across recompositions. It is the key of the
    // holder below, so a new list on each pass would recreate the holder and lose its state.
    val permissionsRequired = remember {
        listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    val permissionHandler = remember(permissionsRequired) {
        PermissionStateHolder()
    }
    val permissionStates by permissionHandler.permissionState.collectAsState()
    // ManagePermissions gets the permission list, the holder, and two dialog builders: the first
    // is the rationale dialog and the second is the never-ask-again dialog, both showing the
    // storage message.
    ManagePermissions(
        permissions = permissionsRequired,
        permissionHandler,
        { PermissionAlertDialog(permissionHandler, R.string.permission_storage_message) { GeneratedVoicePlayListRationaleBackNoop() } },
        { PermissionNeverAskAgainDialog(permissionHandler, R.string.permission_storage_message) { GeneratedVoicePlayListNeverAskAgainBackNoop() } },
    )

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The initial value is an empty list, so the LazyColumn renders no rows until the first
        // emission arrives.
        val list = viewModel.generatedVoices.collectAsState(emptyList());

        // weight(1f) gives the list all height left after the advert box, so the advert stays at
        // the bottom and the list scrolls above it.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Every row is built with isSelected set to false; the index is not used in the row
            // content.
            itemsIndexed (
                items = list.value,
            ){ index, item ->
                GeneratedVoiceRowItem(
                    isSelected = false,
                    item,
                    Modifier
                    ,onItemClicked
                    ,GeneratedVoicePlayListShareHandler(context, viewModel, permissionHandler, permissionHandler.permissionState.collectAsState())
                    ,viewModel
                    ,permissionStates
                    ,permissionHandler
                )
            }
        }

        // Placed after the weighted list inside the Column, so it takes its natural height at the
        // bottom of the screen.
        BottomAdvViewWithBackground(viewModel)


    }

}

/**
 * Advert card: a 162 dp-high background image stretched with FillBounds, and a button anchored at
 * the bottom-start corner over it.
 */
@Composable
fun BottomAdvViewWithBackground(viewModel: ResultViewModel) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 30.dp, bottom = 20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.advertiese_bg),
            contentDescription = null,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(162.dp),
            contentScale = ContentScale.FillBounds,
        )
        val context = LocalContext.current
        // The click passes a fixed page address and the current context to openGetStartedPage; how
        // the page is opened is left to the view model.
        Button(
            onClick = {
                viewModel.openGetStartedPage("https://getstarted.example/",context);
            },
            modifier = Modifier
                .padding(start = 15.dp, bottom = 15.dp)
                .align(Alignment.BottomStart),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(id = R.color.adv_get_started_bg),
            ))
            {ComposableSingletonsResultScreenKt.getStartedButtonContent(this);}
    }
}


/**
 * One list row, from left to right: avatar, play/pause toggle, a details column that takes the
 * remaining width, a share icon and the row menu. Play state comes from the item's own isPlaying
 * flow.
 */
@Composable
fun GeneratedVoiceRowItem(
    isSelected: Boolean,
    item: GeneratedAudio,
    modifier: Modifier,
    onClick: (GeneratedAudio) -> Unit,
    onShareClick: (GeneratedAudio) -> Unit,
    viewModel: ResultViewModel,
    permissionStates: PermissionStateHolder.PermissionState,
    permissionHandler: PermissionStateHolder,
) {
    val playing = item.isPlaying.collectAsState();
    val context = LocalContext.current

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        getRowAvatarView(item);
        // The icon and description follow the flow. Example: isPlaying emits true, so the pause
        // drawable is shown with the description "Stop", and tapping still calls onClick with this
        // item.
        val iconId = if (playing.value)R.drawable.voice_row_pause_icon else R.drawable.voice_row_play_icon;
        Image(
            imageVector = ImageVector.vectorResource(iconId),
            contentDescription = if (playing.value) "Stop" else "Play",
            modifier = Modifier
                .clickable { onClick(item) }
                .padding(start = 10.dp),
            contentScale = ContentScale.FillWidth
        )
        // weight(1F) lets the progress column fill whatever width the fixed-size icons leave, so
        // the progress bar stretches or shrinks with the screen.
        Column(
            modifier = Modifier
                .weight(1F)
                .padding(start = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            getVoiceDetailsAndProgress(item);
        }

        //Share Icon button

        Image(painter = painterResource(id = R.drawable.ic_share),
            contentDescription = "Share",
            modifier = Modifier
                .clickable {
                    LOG.d("GenV", "Voice list Share icon")
                    // The share handler built in GeneratedVoicePlayList receives the row's item.
                    onShareClick(item)
                }
                .padding(
                    start = 10.dp
                ),
            contentScale = ContentScale.Crop
        )
        // Popup menu with menu items
        RowDropDownMenu(item,{
            // Adds the row's item and the shared permission objects to the menu choice, so
            // onDropDownSelected can act on this clip.
            onDropDownSelected(it, item, viewModel, context, permissionStates, permissionHandler)
        })
    }
}

/**
 * Dispatches a row-menu choice. Delete goes straight to the view model. Download may first stop to
 * request permission and otherwise checks the network before asking the view model to start.
 */
private fun onDropDownSelected(
    option: MenuOptionResultScreen,
    item: GeneratedAudio,
    viewModel: ResultViewModel,
    context: Context,
    permissionStates: PermissionStateHolder.PermissionState,
    permissionHandler: PermissionStateHolder,
) {
    when (option) {
        MenuOptionResultScreen.DOWNLOAD -> {
            // Storage permission is only needed up to Android 9
            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.P){
                // A null permission state counts as not granted, because the result is compared
                // with != true. Example: on API 28 with state null, the permission is requested
                // and the method returns without downloading, so the user has to pick Download
                // again after granting.
                if(permissionStates.multiplePermissionsState?.allPermissionsGranted != true){
                    permissionHandler.requirePermission()
                    return;
                }
            }
            // From API 29 upward the permission block is skipped and control comes straight here.
            // Without a network only a toast is shown and no download starts.
            if (AppUtils.isNetworkAvailable(context)) {
                viewModel.downloadVoice(item);
            } else {
                showToast("No network connection", context)
            }
        }
        MenuOptionResultScreen.DELETE -> {
            // Deletion goes to the view model with no permission or network check and no
            // confirmation step here.
            viewModel.deleteVoice(item)
        }
        else -> {}
    }
}




/**
 * Two circular images centred in a Box: a fixed ring drawable and then the item's own avatar.
 * Because the Box draws later children on top, the avatar is painted over the ring.
 */
@Composable
fun getRowAvatarView(item: GeneratedAudio) {
    Box(
        modifier = Modifier.background(Color.Transparent),
        contentAlignment = Alignment.Center,
    ) {

        CircularImage(Modifier, Color.Transparent,
            R.drawable.avatar_outer_circle,colorResource(R.color.avater_outer_line),5.dp,50.dp,{RowAvatarViewRingClickNoop()});

        CircularImage(Modifier, Color.Transparent,
            item.avatarUri,Color.Transparent,0.dp,40.dp,{RowAvatarViewImageClickNoop()});
    }
}

/**
 * Shows the clip's playback progress as a bar. Both flows are collected, but only progress feeds
 * the bar; the timer value only appears in the log.
 */
@Composable
fun getVoiceDetailsAndProgress(item: GeneratedAudio) {
    val progress = item.playingProgress.collectAsState();
    val timer = item.timer.collectAsState();
    // These log lines run on every recomposition, which happens each time progress or timer
    // emits.
    LOG.d("GenV", "progress in Result"+progress.value)
    LOG.d("GenV", "Duration in Result"+timer.value)
    // The Material3 indicator expects a fraction from 0f to 1f, so playingProgress must emit in
    // that range. For example, 0.25f fills a quarter of the track.
    LinearProgressIndicator(
        progress = progress.value,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        color = colorResource(id = R.color.click_text_color),
        trackColor = colorResource(id = R.color.row_progress_bg),
    )
}


/**
 * Full-screen loading overlay, composed only while the flag is true. The clickable Box takes taps
 * so they do not reach the list beneath while loading.
 */
@Composable
fun ShowProgressBar(showProgressbar: Boolean) {
    // Show ProgressDialog
    if (showProgressbar) {

        Box(modifier = Modifier
            .fillMaxSize()
            .clickable { ShowProgressBarNoop() }
        ,
            contentAlignment = Alignment.TopStart
        ) {
            // The progress indicator is centred in the overlay, which itself fills the whole
            // screen.
            ProgressBar(true, Modifier
                .align(Alignment.Center))
        }
    }
}

/**
 * Maps a download state to a toast. Failure and Success are matched by type with is, while Started
 * is matched by equality. Any other state shows nothing.
 */
@Composable
fun ShowDownloadStatus(downloadState: DownloadState) {
    // Show toast messages
    val context = LocalContext.current
    // Keyed on the state, so one toast fires per change. Example: Started then Success gives
    // "Download Started" then "Download Completed", but the same state emitted twice in a row
    // gives only one toast.
    LaunchedEffect(downloadState) {
        if (downloadState is DownloadState.Failure) {
            showToast("Download Failed", context)
        } else if (downloadState == DownloadState.Started) {
            showToast("Download Started", context)
        } else if (downloadState is DownloadState.Success) {
            showToast("Download Completed", context)
        }
    }
}

/**
 * Design-time preview wrapped in the app theme; it does not create the view model or any of the
 * screen's state.
 */
@Preview(showBackground = true)
@Composable
fun GenVoiceListPreview() {
    VoiceTheme {
        ComposableSingletonsResultScreenKt.previewSurface()
    }
}
