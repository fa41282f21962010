/*
 * Shares an existing file as a video through the system chooser, handing it out as a content URI
 * from the app's FileProvider rather than as a file path. Only the application context is held, so
 * the chooser is launched in a new task. Each activity that resolves the chooser intent is granted
 * read and write access to the URI first. A missing file shows an error toast instead.
 */
package ai.voice.util

import ai.voice.showErrorToast

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SharingHelper @Inject constructor(@ApplicationContext val context: Context) {

    fun share(file: File) {
        if (file.exists()) {
            val fileUri =
                FileProvider.getUriForFile(context, context.packageName + ".provider", file)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "video/*"
                putExtra(Intent.EXTRA_STREAM, fileUri)
            }
            val chooserIntent =
                Intent.createChooser(shareIntent, "Share video using").apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            context.packageManager.queryIntentActivities(
                chooserIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            ).forEach { resolveInfo ->
                val packageName = resolveInfo.activityInfo.packageName
                context.grantUriPermission(
                    packageName, fileUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
            context.startActivity(chooserIntent)
        } else {
            showErrorToast(context)
        }
    }

    private fun checkPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }
}
