/*
 * Connects a PermissionStateHolder to accompanist's multi-permission state and renders the
 * holder's current action. After each system result, the request is marked as made and the holder
 * recomputes its action. HandlePermissionAction then launches the request or shows one of the two
 * dialogs.
 */
package com.selrofen.livewallpaper.common_ui.compose.permission

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState

@Composable
fun ManagePermissions(
    permissions: List<String>,
    permissionsStateHolder: PermissionStateHolder,
    rationaleDialogContent: @Composable () -> Unit,
    neverAskAgainDialogContent: @Composable () -> Unit,
) {
    val permissionState by permissionsStateHolder.permissionState.collectAsState()
    // copy() keeps this same MutableState, so the flag is shared by every later PermissionState.
    val permissionRequested = permissionsStateHolder.permissionState.value.permissionRequested
    val permissionsState: MultiplePermissionsState =
        rememberMultiplePermissionsState(
            permissions,
            onPermissionsResult = {
                permissionRequested.value = true
                permissionsStateHolder.requirePermission()
            }
        )

    // Until this hands over the state, requirePermission does nothing.
    LaunchedEffect(permissionsState) {
        permissionsStateHolder.updatedPermissionsState(permissionsState)
    }

    HandlePermissionAction(
        permissionState.permissionAction,
        permissionState.multiplePermissionsState,
        rationaleDialogContent,
        neverAskAgainDialogContent
    )
}

@Composable
fun HandlePermissionAction(
    action: PermissionStateHolder.Action,
    state: MultiplePermissionsState?,
    dialogContent: @Composable () -> Unit,
    neverAskAgainDialogContent: @Composable () -> Unit
) {
    when (action) {
        PermissionStateHolder.Action.REQUEST_PERMISSION -> {
            // With a constant key, the request launches once each time this branch enters
            // composition, not on every recomposition; a null state launches nothing.
            LaunchedEffect(true) {
                state?.launchMultiplePermissionRequest()
            }
        }
        PermissionStateHolder.Action.SHOW_RATIONALE_DIALOG -> dialogContent()
        PermissionStateHolder.Action.SHOW_SETTINGS_UI -> neverAskAgainDialogContent()
        PermissionStateHolder.Action.NO_ACTION -> {}
    }
}
