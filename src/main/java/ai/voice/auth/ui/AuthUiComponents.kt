/*
 * Compose building blocks for the sign-in and sign-up screens: header images, styled texts,
 * user-name and password fields, a pill button, a divider, a sentence with a tappable tail, a
 * forgot-password link and single-digit OTP boxes. Each input keeps its own text in
 * rememberSaveable state and reports only accepted edits through its callback, so the caller never
 * sets or clears a field. The caller creates the FocusRequester objects and passes them in, which
 * is how Next actions and OTP digits move focus from one field to another. The two length
 * constants cap what the text fields accept.
 */
package ai.voice.auth.ui

import ai.voice.R
import ai.voice.util.LOG
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Inclusive cap checked by every AuthTextFields, whatever its label: 50 characters are accepted
 * and the 51st edit is dropped.
 */
const val MAX_LENGTH_USER_NAME = 50
/**
 * Inclusive cap used only by PasswordAuthTextFields: 15 characters are accepted and a 16-character
 * value is dropped.
 */
const val MAX_LENGTH_PASSWORD = 15




//Heading View
@Composable
fun headingImageComponents(){
    // A full-width row centres the drawable horizontally, 5dp below the top edge.
    Row (modifier = Modifier
        .fillMaxWidth()
        .padding(top = 5.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top){
        Image(painter = painterResource(id = R.drawable.group), contentDescription = "", alignment = Alignment.Center, contentScale = ContentScale.Crop)
    }
}

/**
 * Same layout as headingImageComponents, but the image sits at the end edge with a 35dp top gap.
 */
@Composable
fun headingVoiceImageComponents(){
    Row (modifier = Modifier
        .fillMaxWidth()
        .padding(top = 35.dp), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top){
        Image(painter = painterResource(id = R.drawable.voice_ai_sound), contentDescription = "", alignment = Alignment.CenterEnd, contentScale = ContentScale.Crop)
    }
}

/**
 * Bold white 40sp heading, left-aligned. The caller supplies the padding that places it on the
 * screen.
 */
@Composable
fun headingTextComponents(value: String,paddingValues: PaddingValues){
    Text(text = value,modifier = Modifier.padding(paddingValues), color = colorResource(id = R.color.white), style = TextStyle(
        fontSize = 40.sp,
        fontWeight = FontWeight.Bold, fontStyle = FontStyle.Normal, textAlign = TextAlign.Start)
    )
}
/**
 * Full-width 16sp grey body text in the bundled Inter regular font.
 */
@Composable
fun normalTextComponents(value: String,paddingValues: PaddingValues){
    Text(modifier = Modifier
        .padding(paddingValues)
        .fillMaxWidth(),
        text = value,
        style = TextStyle(
            fontSize = 16.sp,
            fontStyle = FontStyle.Normal,
            fontFamily = FontFamily(Font(R.font.inter_regular))
        ), color = colorResource(id = R.color.grey_light)
    )
}

/**
 * Single-line field with a leading icon, 25dp rounded corners and no indicator line. The caller's
 * focusRequester lets other code move focus into this field. Only the Next action is wired, and it
 * goes to onNextClick.
 */
@Composable
fun AuthTextFields(labelValue: String,painterResource: Painter,paddingValues: PaddingValues,focusRequester: FocusRequester,imeAction: ImeAction,onNextClick: () -> Unit,onTextChanged:(String)->Unit){
    // The text survives configuration changes but starts empty. The caller learns the value only
    // through onTextChanged on each accepted edit.
    val textValue = rememberSaveable {
        mutableStateOf("")
    }
    TextField(value = textValue.value, onValueChange = {
           if (it.length <= MAX_LENGTH_USER_NAME){
               // Input longer than MAX_LENGTH_USER_NAME is rejected whole, not truncated. A
               // 60-character paste leaves the field unchanged and onTextChanged is not called.
               textValue.value = it
               // onTextChanged gets the stored value, which equals the new input at this point.
               onTextChanged(textValue.value)
           }
    },modifier = Modifier
        .padding(paddingValues)
        .height(56.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(25.dp))
        .focusRequester(focusRequester)
        ,
        label = {
            Text(text = labelValue)
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = imeAction),
        singleLine = true,
        leadingIcon = {
            Icon(painter = painterResource, contentDescription = "" )
        },
        keyboardActions = KeyboardActions(
            onNext = {
                onNextClick()
            }
        ),
        textStyle = TextStyle(Color.White, fontSize = 14.sp),colors = TextFieldDefaults.textFieldColors(focusedLabelColor = colorResource(id = R.color.inputText), unfocusedLabelColor = colorResource(id = R.color.inputText), cursorColor = colorResource(id = R.color.inputText), focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent, containerColor = colorResource(id = R.color.auth_edittext_bg))
    )
}

/**
 * The opt-in is needed for LocalSoftwareKeyboardController. The password is drawn as bullets by
 * PasswordVisualTransformation, but onTextChanged receives the plain text.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PasswordAuthTextFields(labelValue: String,painterResource: Painter,paddingValues: PaddingValues,isToShowTrailingIcon: Boolean,focusRequester: FocusRequester,imeAction: ImeAction,onNextClick: () -> Unit,onTextChanged:(String)->Unit){
    // Starts empty and survives configuration changes. As with AuthTextFields, the caller cannot
    // preset or clear it.
    val passwordValue = rememberSaveable {mutableStateOf("")}
    val focusManager = LocalFocusManager.current
    // The controller can be null, so it is only used through ?.hide().
    val keyboardController = LocalSoftwareKeyboardController.current
    // onDone clears focus and hides the keyboard, while onNextClick is handed to the caller. Which one
    // runs depends on the imeAction passed in.
    TextField(value = passwordValue.value, onValueChange = {
        if (it.length <= MAX_LENGTH_PASSWORD){
            // Same whole-input rejection as the user-name field, with a cap of 15. A 16-character
            // paste leaves the field and the caller unchanged.
            passwordValue.value = it
            onTextChanged(it)
        }

    },modifier = Modifier
        .padding(paddingValues)
        .fillMaxWidth()
        .height(56.dp)
        .clip(RoundedCornerShape(25.dp))
        .focusRequester(focusRequester)
    ,
        textStyle = TextStyle(Color.White, fontSize = 14.sp), label = {
            Text(text = labelValue)
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = imeAction),
        keyboardActions = KeyboardActions(onDone = {
            focusManager.clearFocus()
            keyboardController?.hide()
        },
            onNext = {
                onNextClick()
            }),singleLine = true,
        leadingIcon = {
            Icon(painter = painterResource, contentDescription = "" )
        },
        trailingIcon = {
            val isToShowIcon = rememberSaveable {mutableStateOf(true)}
            val image = ImageVector.vectorResource(id = R.drawable.check_icon)
            val description = if (isToShowIcon.value) stringResource(id = R.string.show_icon) else stringResource(id = R.string.hide_icon)
            if (passwordValue.value.length >= 5 && isToShowTrailingIcon){
                // The check icon shows only when the caller enables it and the password has at
                // least 5 characters. For example, "abcd" shows nothing and "abcde" shows the
                // tinted check.
                Icon(image,description, tint = colorResource(id = R.color.check_tint_color))
            }
        },
        colors = TextFieldDefaults.textFieldColors(focusedLabelColor = colorResource(id = R.color.inputText), unfocusedLabelColor = colorResource(id = R.color.inputText), cursorColor = colorResource(id = R.color.inputText), focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent, containerColor = colorResource(id = R.color.auth_edittext_bg)), visualTransformation = PasswordVisualTransformation()
    )
}

/**
 * The Material button is made transparent with zero content padding, so the inner Box draws the
 * whole visible shape. Both gradient stops use the same colour, so the fill renders as one solid
 * colour.
 */
@Composable
fun ButtonComponent(value: String,paddingValues: PaddingValues, onClick: ()->Unit){
    Button(onClick = onClick, modifier = Modifier
        .fillMaxWidth()
        .padding(paddingValues),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = PaddingValues()
    ) {
        // The Box is 50dp tall and its corner radius is 50dp, which is at least half the height,
        // so both ends are fully rounded.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        colorResource(id = R.color.button_color), colorResource(
                            id = R.color.button_color
                        )
                    )
                ), shape = RoundedCornerShape(50.dp)
            ), contentAlignment = Alignment.Center) {
            Text(
                text = value,
                fontSize = 17.sp,
                color = colorResource(id = R.color.white)
            )
        }
    }
}

/**
 * A 1dp full-width line. The 25dp gap above it comes from the divider's own padding.
 */
@Composable
fun DividerComponent(){
    Row (modifier = Modifier
        .fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
        Divider(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 25.dp),
            thickness = 1.dp,color = colorResource(
                id = R.color.divider_color
            )
        )
    }
}

/**
 * Shows firstString, a space and then secondString in the link colour, centred with a 20dp top
 * gap. Only taps on the coloured part can call onClick.
 */
@Composable
fun ClickableTextComponent(firstString: String, secondString: String, onClick: ()->Unit){
    val context = LocalContext.current
    val click_text_color = colorResource(id = R.color.click_text_color)
    // secondString serves as both tag and annotation, and the annotation covers only its
    // characters. For example, with "abc" and "xy" the text is "abc xy" and offsets 4 and 5 carry
    // the annotation.
    val clickableString = buildAnnotatedString {
        append(firstString)
        append(" ")
        pushStyle(style = SpanStyle(color = click_text_color))
        pushStringAnnotation(tag = secondString, annotation = secondString)
        append(secondString)
        // pop() closes the most recent push, which is the string annotation. Nothing is appended
        // after it.
        pop()
    }
    Row (modifier = Modifier
        .fillMaxWidth()
        .padding(top = 20.dp),
        horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top){
        ClickableText(text = clickableString, style = TextStyle(color = colorResource(
            id = R.color.white
        ), fontSize = 12.sp), onClick = {offset ->
            clickableString.getStringAnnotations(offset,offset).firstOrNull()?.let{
                LOG.d("Clickable Component","{$it}")
                // The tapped text is compared with two resource strings in the current locale. Any
                // other secondString is still styled as a link, but tapping it does nothing.
                if (it.item == context.getString(R.string.create_account) || it.item == context.getString(
                        R.string.sign_in)
                ){
                    onClick()
                }
            }
        })
    }
}

/**
 * 10sp link-coloured text. The whole text is the tap target, and the callback runs before the log
 * line.
 */
@Composable
fun ForgotPassWordText(onForgotPasswordClick: ()-> Unit){

    Text(text = stringResource(id = R.string.forgot_pass), modifier = Modifier
        .padding(top = 10.dp)
        .clickable {
            onForgotPasswordClick()
            LOG.d("ForgotClick", "click")

        }, style = TextStyle(
        color = colorResource(
            id = R.color.click_text_color
        ), fontSize = 10.sp
    )
    )
}

/**
 * One 60x60 box for a single digit. A row of these is chained through currentView, nextView and
 * previousView. A null previousView marks the first box, and needFocus marks the last one.
 */
@Composable
fun OtpEdittextView(paddingValues: PaddingValues, currentView: FocusRequester,nextView: FocusRequester,previousView: FocusRequester?,imeAction: ImeAction,needFocus: Boolean = false,onValueChanged: (String)-> Unit){
    val textValue = rememberSaveable {
        mutableStateOf("")
    }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    val regex = remember { // store the regex instance through recompositions
        // The regex accepts only digits. Together with the length check below, exactly one digit
        // is allowed. For example, "7" is stored, "a" is rejected, and typing into a box that
        // already holds "7" yields "78", which is dropped rather than replacing the digit.
        Regex("^\\d+$")
    }
        TextField(value = textValue.value,
            onValueChange = {

            if (it.isEmpty() && previousView != null){
                // Clearing any box but the first reports "" and sends focus back to the previous
                // box. The first box has no previous requester, so its clear falls through to the
                // next branch and is reported as "" there.
                previousView.requestFocus()
                // The box is cleared in local state and the caller receives the empty string.
                textValue.value = ""
                onValueChanged(it)
            }else if ( it.length <= 1 && (it.isEmpty() || it.matches(regex) )) {
                // The state is updated before onValueChanged and focus moves, so the caller and the
                // next box see the new digit.
                textValue.value = it
                onValueChanged(it)
                // The box built with needFocus (the last one) closes the keyboard instead of
                // advancing. Its nextView is then never used.
                if (needFocus){
                    keyboardController?.hide()
                }else {
                    if (textValue.value.isNotEmpty())
                    {
                        // Focus moves forward only when a digit was stored. Clearing the first box
                        // lands in this branch with an empty value, so focus stays where it is.
                        nextView.requestFocus()
                }

            }
    }},
            modifier = Modifier
                .padding(paddingValues)
                .width(60.dp)
                .height(60.dp)
                .clip(RoundedCornerShape(10.dp))
                .focusRequester(currentView),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = imeAction),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }),
            singleLine = true,
            textStyle = TextStyle(color = colorResource(id = R.color.white), fontSize = 17.sp,
                textAlign = TextAlign.Center
                ),
            colors = TextFieldDefaults.textFieldColors(focusedLabelColor = colorResource(id = R.color.white), unfocusedLabelColor = colorResource(id = R.color.white), cursorColor = colorResource(id = R.color.white), focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent, containerColor = colorResource(id = R.color.otp_edit_text_bg))
        )
}
