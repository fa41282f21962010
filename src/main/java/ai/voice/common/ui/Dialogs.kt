/*
 * Provides a full-screen white dialog that hosts any composable content, plus two permission
 * prompts that pass each choice, with the caller's PermissionStateHolder and the current Context,
 * to a PermissionDialogClickBehaviour entry. Each permission prompt keeps its own remembered
 * visibility flag, so it hides itself after a choice even while the caller keeps composing it.
 * Only their Dismiss buttons also call onBackPressed.
 */
package ai.voice.common.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selrofen.livewallpaper.common_ui.compose.permission.PermissionDialogClickBehaviour
import com.selrofen.livewallpaper.common_ui.compose.permission.PermissionStateHolder
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun FullScreenDialog(
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    var isDialogVisible by remember { mutableStateOf(true) }
    rememberSystemUiController()
    val backgroundColor = Color.White
    // Turning off usePlatformDefaultWidth lets the dialog window span the whole screen. A back
    // press or a tap outside both reach onDismissRequest, which calls onDismiss.
    val dialogProperties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = false
    )

    Dialog(
        onDismissRequest = {
            isDialogVisible = false
            onDismiss()
        },
        properties = dialogProperties
    ) {
        // The content fills the screen on a white background, placed from the top-left corner, and
        // systemBarsPadding keeps it clear of the status and navigation bars.
        Box(modifier = Modifier.fillMaxSize().background(backgroundColor).systemBarsPadding(), contentAlignment = Alignment.TopStart){
            content()
        }
    }
}


@Composable
fun PermissionAlertDialog(
    permissionStateHolder: PermissionStateHolder,
    message: Int,
    onBackPressed: () -> Unit
) {
    // Because the flag is remembered, once it turns false the prompt stays hidden until this
    // composable leaves the composition and is added again.
    var isDialogVisible by remember { mutableStateOf(true) }
    val context = LocalContext.current

    if (isDialogVisible) {
        // A back press or an outside tap runs the DismissClicked behaviour but does not call
        // onBackPressed. Only the Dismiss button does both.
        AlertDialog(
            onDismissRequest = {
                PermissionDialogClickBehaviour.DismissClicked.execute(permissionStateHolder, context)
                isDialogVisible = false
            },
            confirmButton = {
                Button(onClick = {
                    isDialogVisible = false
                    PermissionDialogClickBehaviour.AllowClicked.execute(
                        permissionStateHolder,
                        context
                    )
                }) {
                    Text(text = "Allow")
                }
            },
            dismissButton = {
                Button(onClick = {
                    isDialogVisible = false
                    PermissionDialogClickBehaviour.DismissClicked.execute(permissionStateHolder, context)
                    onBackPressed()
                }) {
                    Text(text = "Dismiss")
                }
            },
            title = { Text(text = "Permission Alert") },
            text = { Text(text = stringResource(message)) }
        )
    }
}

@Composable
fun PermissionNeverAskAgainDialog(
    permissionStateHolder: PermissionStateHolder,
    message: Int,
    onBackPressed: () -> Unit
) {
    var isDialogVisible by remember { mutableStateOf(true) }
    val context = LocalContext.current

    if (isDialogVisible) {
        // This prompt matches PermissionAlertDialog except that its confirm button runs the
        // SettingsClicked behaviour instead of AllowClicked.
        AlertDialog(
            onDismissRequest = {
                PermissionDialogClickBehaviour.DismissClicked.execute(permissionStateHolder, context)
                isDialogVisible = false
            },
            confirmButton = {
                Button(onClick = {
                    isDialogVisible = false
                    PermissionDialogClickBehaviour.SettingsClicked.execute(permissionStateHolder, context)
                }) {
                    Text(text = "Settings")
                }
            },
            dismissButton = {
                Button(onClick = {
                    isDialogVisible = false
                    PermissionDialogClickBehaviour.DismissClicked.execute(permissionStateHolder, context)
                    onBackPressed()
                }) {
                    Text(text = "Dismiss")
                }
            },
            title = { Text(text = "Permission Alert") },
            text = { Text(text = stringResource(message)) }
        )
    }
}
