/*
 * Finds a file by name in the shared public Downloads folder and returns it only if it exists now,
 * otherwise null.
 */
package ai.voice.util

import android.os.Environment

import java.io.File

fun getDownloadedFile(fileName : String) : File? {
    val downloadFolder = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DOWNLOADS
    )

    val downloadedFile = File(downloadFolder, fileName)
    return if (downloadedFile.exists()) {
        downloadedFile
    } else {
        null
    }
}
