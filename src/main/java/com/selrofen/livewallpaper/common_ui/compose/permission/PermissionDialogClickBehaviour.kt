/*
 * Maps each permission dialog button to a PermissionStateHolder transition: Allow asks for the
 * request again, Dismiss clears the action, and Settings clears it and opens the app's system
 * details screen.
 */
package com.selrofen.livewallpaper.common_ui.compose.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

sealed interface PermissionDialogClickBehaviour {
    fun execute(permissionsStateHolder: PermissionStateHolder, context: Context)

    object AllowClicked : PermissionDialogClickBehaviour {
        override fun execute(permissionsStateHolder: PermissionStateHolder, context: Context) {
            permissionsStateHolder.onDialogOkClicked()
        }

    }

    object DismissClicked : PermissionDialogClickBehaviour {
        override fun execute(permissionsStateHolder: PermissionStateHolder, context: Context) {
            permissionsStateHolder.onDialogDismissClicked()
        }

    }

    object SettingsClicked : PermissionDialogClickBehaviour {
        override fun execute(permissionsStateHolder: PermissionStateHolder, context: Context) {
            // Clearing the action first removes the settings dialog, since HandlePermissionAction
            // renders nothing for NO_ACTION.
            permissionsStateHolder.onOpenSettings()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package: scheme URI points at this app's own details page.
            intent.data = Uri.parse("package:${context.packageName}")
            context.startActivity(intent)
        }
    }
}
