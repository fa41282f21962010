/*
 * Holds the permission state as a StateFlow and decides what the UI should do next. The UI pushes
 * in the accompanist state, then requirePermission derives an Action from the grant, the rationale
 * and the requested flag. The dialog handlers overwrite the action directly.
 */
package com.selrofen.livewallpaper.common_ui.compose.permission

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.accompanist.permissions.MultiplePermissionsState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class PermissionStateHolder {
    private val _permissionState = MutableStateFlow(PermissionState())
    val permissionState: StateFlow<PermissionState> = _permissionState

    fun updatedPermissionsState(multiplePermissionsState: MultiplePermissionsState) {
        _permissionState.update { it.copy(multiplePermissionsState = multiplePermissionsState) }
    }

    fun requirePermission() {
        (_permissionState.value.multiplePermissionsState)?.run {
            val action = when {
                // For example, if permissions are not granted, no rationale is shown and requested
                // is already true, the first three branches fail, so SHOW_SETTINGS_UI is chosen.
                allPermissionsGranted -> Action.NO_ACTION
                (!allPermissionsGranted && !shouldShowRationale && !_permissionState.value.permissionRequested.value) -> Action.REQUEST_PERMISSION
                (!allPermissionsGranted && shouldShowRationale) -> Action.SHOW_RATIONALE_DIALOG
                else -> Action.SHOW_SETTINGS_UI
            }
            _permissionState.update { it.copy(permissionAction = action) }
        }
    }

    fun onDialogOkClicked() {
        _permissionState.update {
            it.copy(permissionAction = Action.REQUEST_PERMISSION)
        }
    }

    fun onDialogDismissClicked() {
        _permissionState.update {
            it.copy(permissionAction = Action.NO_ACTION)
        }
    }

    fun onOpenSettings() {
        _permissionState.update {
            it.copy(permissionAction = Action.NO_ACTION)
        }
    }

    data class PermissionState(
        val multiplePermissionsState: MultiplePermissionsState? = null,
        val permissionRequested: MutableState<Boolean> = mutableStateOf(false),
        val permissionAction: Action = Action.NO_ACTION,
    )

    /**
     * Read by HandlePermissionAction, which renders nothing for NO_ACTION.
     */
    enum class Action {
        REQUEST_PERMISSION,
        SHOW_RATIONALE_DIALOG,
        SHOW_SETTINGS_UI,
        NO_ACTION
    }
}
