/*
 * Builds the voice selection screen: a search field and an adaptive grid of voice avatars under a
 * top bar, with a spinner, toasts and two overlays stacked above. Tapping a voice stores it and
 * raises the generation overlay. A generated response raises the result overlay, whose try-again
 * path closes it and reopens generation for the same stored voice. Search text and grid positions
 * go to the view model, while pro status, paywall requests, messages and login state come back
 * from it as LiveData or StateFlow observed as Compose state.
 */
package ai.voice.voiceselection.ui

import ai.voice.R
import ai.voice.generatedvoice.BaseViewGeneratedVoiceTop
import ai.voice.home.ui.BackGround
import ai.voice.home.ui.GetPro
import ai.voice.onboarding.voiceselection.VoiceSelectionModel
import ai.voice.onboarding.voiceselection.isSelfVoice
import ai.voice.onboarding.voiceselection.ui.VoiceSelectionViewModel
import ai.voice.showToast
import ai.voice.ui.common.ProgressBar
import ai.voice.ui.theme.white
import ai.voice.ui.theme.whiteRegularTextStyle
import ai.voice.ui.theme.light_grey
import ai.voice.ui.theme.selector_color
import ai.voice.util.LOG
import ai.voice.voicegeneration.GenerateVoice
import ai.voice.voicegeneration.api.GenerateVoiceResponse
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberImagePainter
import coil.request.ImageRequest

/**
 * Hosts the whole screen and owns the overlay flags. Paywall, menu and limit handling go to the
 * caller's callbacks. The view model defaults to the one Hilt supplies for the current navigation
 * entry.
 */
@Composable
fun VoiceSelectionScreen(
    onMenuClicked: (MenuOption) -> Unit,
    onProClick: () -> Unit,
    onLimitReached: (Long) -> Unit,
    viewModel: VoiceSelectionViewModel = hiltViewModel(),
) {
    // True while the generation overlay should show. It renders only when selectedVoice is also
    // non-null.
    val showVoiceGeneration = remember { mutableStateOf(false) }
    // Set when a generation succeeds and cleared by dismiss or try again. The result overlay also
    // needs generateResponse to be non-null.
    val showGeneratedVoice = remember { mutableStateOf(false) }
    // Last generation result. It is kept after the result overlay closes and is replaced only by
    // the next successful generation.
    val generateResponse = remember {
        mutableStateOf<GenerateVoiceResponse?>(null)
    }
    // Voice tapped most recently in the grid. It is never reset to null here, so try again reuses
    // it.
    val selectedVoice = remember {
        mutableStateOf<VoiceSelectionModel?>(null)
    }
    // Each LiveData is observed with false as its initial value, so the first frame shows no
    // spinner and a non-pro user until the view model emits.
    val isLoading by viewModel.isLoading.observeAsState(false)
    // Pending one-time message from the view model. ShowMessage displays it and then clears it.
    val message by viewModel.message.collectAsState()
    val isProUser by viewModel.isProUser.observeAsState(false)
    val isProUserFromWeb by viewModel.isProUserFromWeb.observeAsState(false)
    val hasSubscription by viewModel.hasSubscription.observeAsState(false)
    val showPayWall by viewModel.showPayWall.observeAsState(false)
    // The effect runs again only when the observed value changes. On true it opens the paywall
    // through the caller and then calls clearShowPayWall, so the flag must drop back to false
    // before another request can fire.
    LaunchedEffect(showPayWall) {
        if (showPayWall) {
            onProClick()
            viewModel.clearShowPayWall()
        }
    }
    // Logs only the raw isProUser value on each recomposition, not the combined pro state passed
    // to the top bar.
    LOG.d("VoiceSeletionView", isProUser.toString())


    // Children draw in order: background, scaffold, spinner, then the two overlays and the toast
    // effect. Later children draw on top of earlier ones.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // Background
        BackGround()

        // The transparent scaffold keeps BackGround visible behind the bar and content. The top
        // bar treats the user as pro if any of isProUser, isProUserFromWeb or hasSubscription is
        // true.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            topBar = {
                TopBar(
                    model = viewModel,
                    isProUser = isProUser || isProUserFromWeb || hasSubscription,
                    onProClick = onProClick,
                    onMenuClicked = onMenuClicked,
                )
            },
            backgroundColor = Color.Transparent
        ) { paddingValues ->
            // Content
            Column(
                modifier = Modifier
                    .padding(paddingValues = paddingValues)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(start = 16.dp, end = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The query is remembered inside the scaffold content, so it survives
                // recomposition but is not restored from the view model.
                val text = remember { mutableStateOf(TextFieldValue("")) }
                SearchView(state = text, viewModel)

                // Display Heading
                Heading()

                // A tap only records the voice and opens generation. Lock state is not checked at
                // this point.
                VoiceSelectionGrid(viewModel = viewModel) { item ->
                    showVoiceGeneration.value = true
                    selectedVoice.value = item
                }
            }
        }

        // Centred on the root box, above the scaffold, rather than inside the content column.
        ProgressBar(isLoading, modifier = Modifier.align(Alignment.Center))
        // Display Voice Generation
        ShowVoiceGenerationView(
            showVoiceGeneration = showVoiceGeneration.value,
            item = selectedVoice.value,
            onDismiss = {
                showVoiceGeneration.value = false
            },
            onVoiceGenerated = {
                showGeneratedVoice.value = true
                generateResponse.value = it
            },
            onLimitReached = onLimitReached
        )

        // Display Generated Voice
        ShowGeneratedVoice(
            showGeneratedVoice = showGeneratedVoice.value,
            response = generateResponse.value,
            onDismiss = {
                showGeneratedVoice.value = false
            },
            onTryAgain = {
                showGeneratedVoice.value = false
                showVoiceGeneration.value = true
            },
        )

        // The message is cleared after the toast because ShowMessage's effect is keyed on the
        // message value. Clearing it lets the same text show again later.
        ShowMessage(message = message) {
            viewModel.clearMessage()
        }
    }
}

/**
 * Composes GenerateVoice only when a voice is selected and the flag is set. If either is missing
 * it emits nothing, which removes the overlay.
 */
@Composable
fun ShowVoiceGenerationView(
    showVoiceGeneration: Boolean,
    item: VoiceSelectionModel?,
    onDismiss: () -> Unit,
    onVoiceGenerated: (GenerateVoiceResponse) -> Unit,
    onLimitReached: (Long) -> Unit,
) {
    if (item != null && showVoiceGeneration) {
        LOG.d("VoiceSelectionView", "showing view")
        // Dismiss and limit callbacks pass straight through. onVoiceGenerated hands the response
        // back to the screen, which then opens the result overlay.
        GenerateVoice(
            voiceSelectionModel = item,
            onDismiss = onDismiss,
            onVoiceGenerated = onVoiceGenerated,
            onLimitReached = onLimitReached
        )
    }
}

/**
 * Uses the same gate as the generation overlay: a response and the flag must both be present
 * before BaseViewGeneratedVoiceTop is composed.
 */
@Composable
fun ShowGeneratedVoice(
    showGeneratedVoice: Boolean,
    response: GenerateVoiceResponse?,
    onDismiss: () -> Unit,
    onTryAgain: () -> Unit,
) {
    if (response != null && showGeneratedVoice) {
        BaseViewGeneratedVoiceTop(
            response = response,
            onDismiss = onDismiss,
            onTryAgain = onTryAgain
        )
    }
}

/**
 * Single-line section title at weight 600, using the inter_regular font resource.
 */
@Composable
fun Heading() {
    Text(
        text = stringResource(id = R.string.select_voice),
        modifier = Modifier.padding(top = 15.dp, bottom = 21.dp),
        color = white,
        fontSize = 16.sp,
        fontWeight = FontWeight(600),
        fontFamily = FontFamily(Font(R.font.inter_regular)),
        maxLines = 1,
    )
}

/**
 * Each edit updates the local state and then sends the full new text to requestItems, so every
 * keystroke produces a request.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchView(state: MutableState<TextFieldValue>, viewModel: VoiceSelectionViewModel) {
    MyTextField(
        value = state.value,
        onValueChange = { value ->
            state.value = value
            viewModel.requestItems(value.text)
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(34.dp),
        textStyle = whiteRegularTextStyle,
        placeholder = {
            Text(text = "Search", color = Color.Gray)
        },
        leadingIcon = {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null,
                tint = Color.White
            )
        },
        trailingIcon = {
            Icon(
                painter = painterResource(id = R.drawable.ic_cross),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 0.dp, end = 12.dp)
                    .clickable {
                        // The clear icon empties the field and requests an empty query. Together
                        // with onValueChange, this keeps the text sent to the view model in step
                        // with the visible text.
                        state.value = TextFieldValue("")
                        viewModel.requestItems("")
                    },
                tint = Color.White
            )
        },
        singleLine = true,
        maxLines = 1,
        shape = CircleShape,
        colors = TextFieldDefaults.textFieldColors(
            focusedTextColor = Color.White,
            disabledTextColor = Color.Transparent,
            cursorColor = Color.White,
            containerColor = colorResource(R.color.dark_grey),
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
        )
    )
}

/**
 * Re-renders whenever voiceList emits. It also reports each composed index, along with the list
 * size, to the view model.
 */
@Composable
fun VoiceSelectionGrid(
    viewModel: VoiceSelectionViewModel,
    onItemClicked: (VoiceSelectionModel) -> Unit,
) {
    val itemList by viewModel.voiceList.collectAsState()
    // Holds the list size as of this composition. The effect below assigns it again when the count
    // changes.
    var size = itemList.size

    LaunchedEffect(itemList.size) {
        size = itemList.size
    }
    val selectedPersona by viewModel.selectedPersona.observeAsState()

    LazyVerticalGrid(
        columns = GridCells.Adaptive(75.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // onChangeScrollPosition runs as each cell is composed, so lazily composing cells tells
        // the view model how far down the list has been shown. For example, with 20 items,
        // composing the last cell passes (19, 20).
        itemsIndexed(itemList) { index, item ->
            viewModel.onChangeScrollPosition(index, size)
            // isSelected is true when the item equals selectedPersona.
            VoiceSelectionItem(
                isSelected = selectedPersona == item,
                item = item,
                modifier = Modifier,
                onClick = onItemClicked
            )
        }
    }
}

/**
 * Circular avatar cell: a 75 dp ring whose colour follows the lock state, holding a 65 dp dimmed
 * circle with the voice image.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VoiceSelectionItem(
    isSelected: Boolean,
    item: VoiceSelectionModel,
    modifier: Modifier,
    onClick: (VoiceSelectionModel) -> Unit
) {
    // The self voice uses the bundled microphone drawable. Every other voice loads imageUrl
    // through Coil.
    var painter: Painter
    if (item.isSelfVoice) {
        painter = painterResource(R.drawable.ic_microphone)
    } else {
        // Asks Coil for a 65 by 65 pixel image built with the current context.
        painter = rememberImagePainter(
            request = ImageRequest.Builder(LocalContext.current)
                .data(item.imageUrl)
                .size(65, 65).build(),
        )
    }

    BoxWithConstraints(modifier = modifier) {
        // Unlocked voices get a selector_color ring and locked ones get light_grey. The click
        // reaches onClick whatever the lock state.
        Box(
            modifier = modifier
                .size(75.dp)
                .clip(CircleShape)
                .border(
                    width = 1.dp,
                    color = if (item.isLocked.not()) selector_color else light_grey,
                    shape = CircleShape
                )
                .combinedClickable (onClick = {
                    onClick(item)
                }
                )
        ) {
            // Half-transparent black disc (alpha 0x80) centred in the ring. The 2 dp padding
            // insets the image inside the disc.
            Box(
                modifier = Modifier
                    .size(65.dp)
                    .clip(CircleShape)
                    .background(Color(0x80000000))
                    .align(Alignment.Center)
                    .padding(2.dp)
            ) {
                Image(
                    painter = painter,
                    contentDescription = item.title,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                )
            }
        }
    }
}



/**
 * Text field built on BasicTextField with the Material 3 decoration, so callers can set height and
 * shape freely. SearchView uses it at 34 dp tall with a circular shape.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyTextField(
    value: TextFieldValue, onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = TextFieldDefaults.filledShape,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors()
) {
    // An unspecified text colour falls back to white. An explicit colour in textStyle takes
    // precedence.
    val textColor = textStyle.color.takeOrElse {
        Color.White
    }
    val mergedTextStyle = textStyle.merge(TextStyle(color = textColor))

    // The cursor brush is always white, whatever colors were passed.
    val cursorBrush = SolidColor(Color.White)
    CompositionLocalProvider {
        // defaultMinSize keeps Material's minimum width while the caller's modifier sets the
        // height. The decoration box reuses value.text, interactionSource and
        // visualTransformation, so placeholder visibility and focus styling follow the real input
        // state.
        BasicTextField(
            value = value,
            modifier = modifier
                .defaultMinSize(
                    minWidth = TextFieldDefaults.MinWidth
                ),
            onValueChange = onValueChange,
            enabled = enabled,
            readOnly = readOnly,
            textStyle = mergedTextStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            cursorBrush = cursorBrush,
            decorationBox = { innerTextField ->
                TextFieldDefaults.TextFieldDecorationBox(
                    value = value.text,
                    innerTextField = innerTextField,
                    enabled = enabled,
                    singleLine = singleLine,
                    visualTransformation = visualTransformation,
                    interactionSource = interactionSource,
                    isError = isError,
                    label = label,
                    placeholder = placeholder,
                    leadingIcon = leadingIcon,
                    trailingIcon = trailingIcon,
                    supportingText = supportingText,
                    shape = shape,
                    colors = colors,
                )
            }
        )
    }
}

/**
 * Shows the Get Pro button on the left only for non-pro users, the logo in the centre and the
 * overflow menu on the right.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBar(
    model: VoiceSelectionViewModel,
    isProUser: Boolean,
    onProClick: () -> Unit,
    onMenuClicked: (MenuOption) -> Unit,
) {
    CenterAlignedTopAppBar(
        modifier = Modifier.padding(16.dp, 0.dp),
        navigationIcon = {
            if (isProUser.not()) {
                GetPro(onProClick = onProClick)
            }
        },
        title = {
            topBarLogo()
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = Color.Transparent,
        ),
        actions = {
            DropDownMenu(viewModel = model, onDropDownSelected = onMenuClicked) {
                // Logout chosen in the menu calls the view model directly. The other menu options
                // go to onMenuClicked.
                model.logout()
            }
        }
    )
}

/**
 * Shows each distinct non-null message as a toast once, then calls clear.
 */
@Composable
private fun ShowMessage(message: String?, clear: () -> Unit) {
    val localContext = LocalContext.current
    // Keyed on message, so recompositions with the same text do nothing, and a null message skips
    // the toast.
    LaunchedEffect(key1 = message) {
        message?.let {
            it.showToast(localContext)
            clear()
        }
    }
}

/**
 * Overflow menu that always has My result, plus either Login or Logout depending on
 * isLoggedInLiveData.
 */
@Composable
fun DropDownMenu(
    viewModel: VoiceSelectionViewModel,
    onDropDownSelected: (MenuOption) -> Unit,
    onLogout: () -> Unit,
) {
    var isMenuExpanded by remember { mutableStateOf(false) }
    // Starts as false, so Login shows until the LiveData reports a logged-in user.
    val isLoggedIn by viewModel.isLoggedInLiveData.observeAsState(false)

    Box(
        modifier = Modifier
            .wrapContentSize(align = Alignment.TopEnd)
    ) {
        // The icon toggles the menu, so a second tap closes it. Tapping outside the menu closes it
        // through onDismissRequest.
        IconButton(onClick = { isMenuExpanded = !isMenuExpanded}) {
            Icon(
                painter = painterResource(id = R.drawable.ic_more),
                contentDescription = "More"
            )
        }
        DropdownMenu(
            expanded = isMenuExpanded,
            onDismissRequest = { isMenuExpanded = false },
        ) {
            // Each item closes the menu before invoking its callback.
            DropdownMenuItem(
                text = {
                    myResultMenuText()
                },
                onClick = {
                    isMenuExpanded = false
                    onDropDownSelected(MenuOption.MY_RESULT)
                },
            )
            // When logged out, the Login item is reported as MenuOption.LOGIN. When logged in,
            // Logout goes through onLogout rather than onDropDownSelected.
            if (!isLoggedIn) {
                DropdownMenuItem(
                    text = {
                        loginMenuText()
                    },
                    onClick = {
                        isMenuExpanded = false
                        onDropDownSelected(MenuOption.LOGIN)
                    },
                )
            } else {
                DropdownMenuItem(
                    text = {
                        logoutMenuText()
                    },
                    onClick = {
                        isMenuExpanded = false
                        onLogout()
                    }
                )
            }
        }
    }
}
