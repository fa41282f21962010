/*
 * Shares a generated audio item after two gates. On Android 9 (API 28) and lower, every permission
 * tracked by the permission holder must be granted. On all versions, a network must be available.
 * Only when both gates pass is the view model asked to share.
 */
package ai.voice.result

import ai.voice.common.network.AppUtils
import ai.voice.result.model.GeneratedAudio
import ai.voice.showToast
import android.content.Context
import android.os.Build
import androidx.compose.runtime.State
import com.selrofen.livewallpaper.common_ui.compose.permission.PermissionStateHolder
import com.google.accompanist.permissions.ExperimentalPermissionsApi

@OptIn(ExperimentalPermissionsApi::class)
internal class GeneratedVoicePlayListShareHandler(
    private val context: Context,
    private val viewModel: ResultViewModel,
    private val permissionHandler: PermissionStateHolder,
    private val permissionStates: State<PermissionStateHolder.PermissionState>,
) : (GeneratedAudio) -> Unit {

    override fun invoke(generatedAudio: GeneratedAudio) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            val permissions = permissionStates.value.multiplePermissionsState
            // A missing permission state counts as not granted. The request is raised and this
            // share is dropped, so the user must trigger it again afterwards.
            if (permissions == null || !permissions.allPermissionsGranted) {
                permissionHandler.requirePermission()
                return
            }
        }

        // With no network, only a toast appears and nothing is kept for later.
        if (AppUtils.isNetworkAvailable(context)) {
            viewModel.shareVoice(generatedAudio)
        } else {
            showToast("No network connection", context)
        }
    }
}
