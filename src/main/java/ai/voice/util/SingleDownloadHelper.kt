/*
 * Runs downloads through the system DownloadManager into the public Downloads folder and reports
 * them through one shared DownloadState flow. startDownload enqueues a request, remembers its id
 * and emits Started. While registered, a receiver turns completion broadcasts for remembered ids
 * into Success or Failure. stopDownload cancels a download and emits Stopped. All downloads share
 * one flow, so each event replaces the last one and collectors see only the latest state.
 */
package ai.voice.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Environment

import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getSystemService
import androidx.core.net.toUri

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class SingleDownloadHelper @Inject constructor(@ApplicationContext private val context: Context) {

    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Starts at Nothing. StateFlow skips a value equal to the current one, so a repeated Success
     * with the same id and title is seen once.
     */
    private val _downloadStatusFlow = MutableStateFlow<DownloadState>(DownloadState.Nothing)
    val downloadStatusFlow: StateFlow<DownloadState> = _downloadStatusFlow
    /**
     * Holds ids enqueued here and not yet stopped, and broadcasts for other ids are ignored. Ids
     * are never dropped on completion, so the list grows with each download.
     */
    private var downloadRequestIds = mutableListOf<Long>()

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LOG.d("Downloading==", "onReceive")
            val downloadedId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1
            )
            if (downloadRequestIds.contains(downloadedId)) {
                if ((intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) && (intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID,
                        -1
                    ) == downloadedId)
                ) {
                    val query =
                        DownloadManager.Query().setFilterById(downloadedId)
                    val dm =
                        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    // Filtering by id yields at most one row. An empty cursor, as after the row
                    // was removed, emits nothing but is still closed below.
                    val cursor: Cursor = dm.query(query)
                    LOG.d("Downloading==", cursor.count.toString())
                    if (cursor.moveToFirst()) {
                        val status = cursor.getInt(
                            cursor.getColumnIndex(
                                DownloadManager.COLUMN_STATUS
                            )
                        )
                        // The title is the fileName given to setTitle in startDownload, and
                        // Success passes it on to collectors.
                        val fileName = cursor.getString(
                            cursor.getColumnIndex(
                                DownloadManager.COLUMN_TITLE
                            )
                        )

                        LOG.d("Downloading==", "onReceive===${status}")
                        when (status) {
                            // Only successful and failed states change the flow; paused, pending
                            // and running leave the last value in place.
                            DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING -> {}
                            DownloadManager.STATUS_RUNNING -> {}
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                LOG.d("Downloading==", "success")
                                _downloadStatusFlow.value =
                                    DownloadState.Success(downloadedId, fileName)
                            }

                            DownloadManager.STATUS_FAILED -> {
                                val reason = cursor.getInt(
                                    cursor.getColumnIndex(
                                        DownloadManager.COLUMN_REASON
                                    )
                                )
                                LOG.d("Downloading==", "failed $reason")
                                _downloadStatusFlow.value = DownloadState.Failure(downloadedId)
                            }
                        }
                    }
                    cursor.close()
                }
            }
        }
    }

    /**
     * This must be called before a download finishes, because completion broadcasts sent while
     * unregistered are missed.
     */
    fun startObservingDownloadStatus() {
        LOG.d("Downloading==", "stated observing")
        // The completion broadcast comes from the download provider's process
        ContextCompat.registerReceiver(
            context,
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    fun stopObservingDownloadStatus() {
        LOG.d("Downloading==", "stopped observing")
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so stopping twice or before starting only logs.
        try {
            context.unregisterReceiver(downloadReceiver)
        } catch (e: Exception) {
            LOG.e("Downloading", "error in removing observer")
        }

    }


    /**
     * Returns the DownloadManager id, which stopDownload takes. The file is saved under fileName
     * in public Downloads, where getDownloadedFile looks, and the notification stays after
     * completion.
     */
    fun startDownload(url: String, fileName: String): Long {
        val request = DownloadManager.Request(url.toUri()).setTitle(fileName)
            .setDescription("Downloading").setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            ).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadId = downloadManager.enqueue(request)
        downloadRequestIds.add(downloadId)
        _downloadStatusFlow.value = DownloadState.Started
        LOG.d("downloading", "download started for " + fileName)
        return downloadId
    }

    fun stopDownload(downloadRequestId: Long) {
        LOG.d("downloading", "download stopped for " + downloadRequestId)

        // A value of 0 counts as no download, so nothing is removed and the state is left as it
        // was.
        if (downloadRequestId != 0L) {
            val downloadManager = getSystemService(context, DownloadManager::class.java)
            // remove cancels the download and deletes any partial or complete file.
            downloadManager?.remove(downloadRequestId)
            downloadRequestIds.remove(downloadRequestId)
            _downloadStatusFlow.value = DownloadState.Stopped
        }
    }


}
