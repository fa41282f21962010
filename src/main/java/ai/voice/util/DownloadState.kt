/*
 * The closed set of download states that SingleDownloadHelper publishes; Success and Failure carry
 * the DownloadManager id.
 */
package ai.voice.util

sealed class DownloadState {
    object Started : DownloadState()
    data class Success(val downloadId :Long, val fileName:String) : DownloadState()
    data class Failure(val downloadId :Long) : DownloadState()
    object Stopped : DownloadState()
    object Nothing : DownloadState()
}
